/*
 * Checks the calls the back end makes into the IDE side. These are deleting a source file
 * according to a preference, renaming the IDE project, creating project folders, converting paths
 * against the project root, and reviving dormant views. Each test sets up its own TestHost, and a
 * dialog answer is passed in where a question is expected.
 */
package com.lanronia.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.IIDEManager;
import com.lanronia.integration.TestHost;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.netbeans.modules.projects.CurrentProjectNode;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;

/** What the back end calls back, project folders, paths and revived views. */
public class IDECallbacksTest extends HostedTest {


    /**
     * Rewrites the source file and the preference file on every call, so each case starts with the
     * file present. It then asks the IDE manager to confirm the delete. When a dialog is expected,
     * its text must name the file. The result is true when the file was deleted.
     */
    private boolean deleteAs(String preference, DialogAnswer answer) throws Exception {
        File file = new File(host.src, "shop/Old.java");
        TestHost.write(file, "package shop; class Old {}");
        TestHost.write(new File(host.home, "preferences.properties"), "DeleteFileWithArtifact=" + preference + "\n");
        GDProSupport.getGDProSupport().getIDEManager().confirmDeleteSourceFile(file);
        if (answer != null) {
            assertTrue(answer.await(), answer.await().contains(file.toString()));
        }
        return !file.exists();
    }

    @Test
    public void deletingAnElementsSourceFileFollowsThePreference() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        assertTrue(deleteAs("PSK_ALWAYS", null));
        assertFalse(deleteAs("PSK_NEVER", null));
        // With PSK_ASK a question shows: Yes deletes the file and No keeps it.
        assertTrue(deleteAs("PSK_ASK", DialogAnswer.press("Yes")));
        assertFalse(deleteAs("PSK_ASK", DialogAnswer.press("No")));
    }

    @Test
    public void renamingTheProjectRenamesTheIDEProjectUnlessOnlyTheCaseDiffers() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        IIDEManager ide = GDProSupport.getGDProSupport().getIDEManager();
        // A new name that differs only in case leaves the IDE project named "Shop".
        ide.renameProject("Shop", "shop");
        TestHost.drain();
        assertEquals("Shop", CurrentProjectNode.getDefault().getName());

        ide.renameProject("Shop", "Store");
        TestHost.drain();
        assertEquals("Store", CurrentProjectNode.getDefault().getName());
    }

    @Test
    public void projectFoldersPathsAndRevivedViews() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        // Creating the same project twice puts the second one in a folder named Shop_1, and both
        // get the files folder.
        host.pc.new ProjectCreatorWorker("Shop").run();
        host.pc.new ProjectCreatorWorker("Shop").run();
        FileObject root = Repository.getDefault().getDefaultFileSystem().getRoot();
        FileObject second = root.getFileObject("Shop_1");
        assertNotNull(root.getFileObject("Shop").getFileObject(ProjectController.FILES_FOLDER));
        assertNotNull(second.getFileObject(ProjectController.FILES_FOLDER));
        assertEquals("org.netbeans.modules.projects.ProjectDataLoader", second.getAttribute(ProjectController.EA_ASSIGNED_LOADER));

        DescribeModule.projectRoot = new File("/work/Proj");
        // The root prefix matches regardless of case, as "/WORK/proj" against "/work/Proj" shows;
        // a path outside the root comes back unchanged.
        assertEquals("src" + File.separator + "A.java", ProjectController.getRelativePath("/WORK/proj/src/A.java"));
        assertEquals("/elsewhere/A.java", ProjectController.getRelativePath("/elsewhere/A.java"));
        // A relative path is resolved against DescribeModule.projectRoot.
        assertEquals(new File("/work/Proj", "src/A.java").toString(), ProjectController.getAbsolutePath("src/A.java"));

        final ArrayList order = new ArrayList();
        ProjectController.addComponentForRevival(new DescribeTopComponent() {
            public void revive() {
                order.add("view");
            }
        });
        ProjectController.addComponentForRevival(new GDSystemTreeComponent() {
            public void revive() {
                order.add("tree");
            }
        });
        // The tree revives before the view although it was added after it, and the second call
        // adds nothing, so each registered component revives only once.
        host.pc.reactivateDormantViews();
        host.pc.reactivateDormantViews();
        assertEquals("[tree, view]", order.toString());
    }
}
