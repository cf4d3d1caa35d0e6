/*
 * Runs SCM features through the core's integrator against NetbeansSCMTool. The source folder is
 * remounted as a VcsFileSystem backed by a repo folder. A static sink records the pre and done
 * events of each feature and can veto one. Features are chosen by number, and the tests check
 * their effects on the repository copies and the local files, local write permission, tool
 * availability and the cancelled flag on the options.
 */
package com.lanronia.netbeans.SCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.TestHost;
import com.lanronia.netbeans.DescribeModule;
import com.lanronia.netbeans.DialogAnswer;
import com.lanronia.netbeans.HostedTest;
import com.lanronia.netbeans.NBFileUtils;
import com.lanronia.uml.core.eventframework.EventDispatchNameKeeper;
import com.lanronia.uml.core.eventframework.EventDispatchRetriever;
import com.lanronia.uml.core.eventframework.IEventPayload;
import com.lanronia.uml.core.support.umlsupport.Strings;
import com.lanronia.uml.ui.support.ProductHelper;
import com.lanronia.uml.ui.support.scmintegration.ISCMEventDispatcher;
import com.lanronia.uml.ui.support.scmintegration.ISCMEventsSink;
import com.lanronia.uml.ui.support.scmintegration.ISCMItemGroup;
import com.lanronia.uml.ui.support.scmintegration.ISCMOptions;
import com.lanronia.uml.ui.support.scmintegration.SCMIntegrator;
import com.lanronia.uml.ui.support.scmintegration.SCMItemGroup;
import com.lanronia.uml.ui.support.scmintegration.SCMOptions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.netbeans.modules.vcscore.VcsFileSystem;
import org.openide.filesystems.Repository;

/** The SCM features that the core's integrator runs on NetbeansSCMTool. */
public class NetbeansSCMToolTest extends HostedTest {

    /** Records the events in order, and vetoes while veto is set. */
    static class Sink implements ISCMEventsSink {
        /**
         * Holds "pre n" and "done n" strings in the order the events came.
         */
        ArrayList events = new ArrayList();
        /**
         * While set, the pre event returns false; the veto test shows the feature is then
         * cancelled and no done event follows.
         */
        boolean veto;

        public boolean onPreFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload) {
            events.add("pre " + kind);
            return !veto;
        }

        public void onFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload) {
            events.add("done " + kind);
        }
    }

    /**
     * Static, so registration lasts across tests; sinkDispatcher remembers which dispatcher has
     * the sink, so the sink is registered only once with each dispatcher and no event is recorded
     * twice.
     */
    static Sink sink = new Sink();
    static ISCMEventDispatcher sinkDispatcher;

    private File repo;

    /**
     * Clears the veto after each test, because the static sink would otherwise carry it into later
     * tests.
     */
    @After
    public void allow() {
        sink.veto = false;
    }

    private void connect(String kind) throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        repo = tmp.newFolder("repo");
        // The plain filesystem over the source folder is swapped for a VcsFileSystem of the given
        // kind over the same folder, with repo as its repository.
        Repository.getDefault().removeFileSystem(NBFileUtils.getFileSystem(host.src.toString(), true));
        Repository.getDefault().addFileSystem(new VcsFileSystem(kind, host.src, repo));
        host.connectNewProject();

        // The back end registered its SCM dispatcher when its session opened.
        ISCMEventDispatcher dispatcher = (ISCMEventDispatcher) EventDispatchRetriever.instance().getDispatcher(EventDispatchNameKeeper.SCM());
        if (dispatcher != sinkDispatcher) {
            dispatcher.registerForSCMEvents(sink);
            sinkDispatcher = dispatcher;
        }
        // Drops the events recorded while connecting, so each test sees only its own.
        sink.events.clear();
    }

    /** Runs the feature through the core's integrator; answers the options. */
    private static SCMOptions run(int kind, File file) {
        // Fresh options on each run; callers read getFeatureCancelled from them.
        SCMOptions options = new SCMOptions("test");
        ProductHelper.getSCMIntegrator().executeFeature(kind, new SCMItemGroup(new Strings(new String[] { file.toString() })), options);
        return options;
    }

    private File file(String path, String text) throws Exception {
        File f = new File(host.src, path);
        TestHost.write(f, text);
        // Both filesystems are refreshed so the new file is known to them before a feature runs on
        // it.
        Repository.getDefault().getDefaultFileSystem().refresh(false);
        NBFileUtils.getFileSystem(host.src.toString(), true).refresh(false);
        return f;
    }

    /** The owner's write permission; File.canWrite() is always true for root. */
    private static boolean writable(File f) throws Exception {
        return Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_WRITE);
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void addingANewProjectFileAddsItsFoldersAndTheWorkspaceAndChecksThemIn() throws Exception {
        connect("CVS");
        File etd = file("models/Shop/Shop.etd", "name=Shop");

        // On a new project file, feature 11 is not cancelled: the repo gets its folders, the file
        // and the workspace file, the local copy turns read-only, and the sink sees pre and done.
        assertFalse(run(11, etd).getFeatureCancelled());
        assertTrue(new File(repo, "models/Shop").isDirectory());
        assertEquals("name=Shop", read(new File(repo, "models/Shop/Shop.etd")));
        assertEquals(read(new File(host.src, "Shop.etw")), read(new File(repo, "Shop.etw")));
        assertFalse(writable(etd));
        assertEquals("[pre 11, done 11]", sink.events.toString());
    }

    @Test
    public void checkInCheckOutAndUndoChangeRepositoryAndWritability() throws Exception {
        connect("CVS");
        File f = file("notes.txt", "one");
        File unknown = file("other.txt", "x");
        run(11, f);
        NetbeansSCMTool tool = (NetbeansSCMTool) ((SCMIntegrator) ProductHelper.getSCMIntegrator()).getSCMTool();

        if (!"root".equals(System.getProperty("user.name"))) {
            assertFalse(tool.isFeatureAvailable(5, f.toString()));
        }
        // For a file the repo does not know, feature 6 is unavailable and feature 11 is available.
        assertFalse(tool.isFeatureAvailable(6, unknown.toString()));
        assertTrue(tool.isFeatureAvailable(11, unknown.toString()));
        // Feature 6 makes the file writable, after which it is no longer available for that file.
        run(6, f);
        assertTrue(writable(f));
        assertFalse(tool.isFeatureAvailable(6, f.toString()));

        TestHost.write(f, "two");
        // Feature 5 writes the local text into the repo and makes the file read-only again.
        run(5, f);
        assertEquals("two", read(new File(repo, "notes.txt")));
        assertFalse(writable(f));

        run(6, f);
        TestHost.write(f, "three");
        // After feature 6 and a local edit, feature 7 brings back the repo's "two" and leaves the
        // file read-only.
        run(7, f);
        assertEquals("two", read(f));
        assertFalse(writable(f));
    }

    @Test
    public void removingOnClearCaseKeepsABackupAndLeavesEtxFilesOut() throws Exception {
        connect("ClearCase");
        File notes = file("model/notes.txt", "keep");
        File layout = file("model/layout.etx", "drop");
        run(11, notes);
        run(11, layout);

        // On ClearCase, feature 12 removes the repo copy but keeps the local file with its text,
        // and leaves a "~" backup beside it.
        run(12, notes);
        assertFalse(new File(repo, "model/notes.txt").exists());
        assertEquals("keep", read(notes));
        assertTrue(new File(host.src, "model/notes.txt~").exists());

        // Removing it again replaces the earlier backup, so its new content is restored.
        TestHost.write(notes, "changed");
        run(11, notes);
        run(12, notes);
        assertEquals("changed", read(notes));

        // An .etx file is removed locally and gets no backup.
        run(12, layout);
        assertFalse(layout.exists());
        assertFalse(new File(host.src, "model/layout.etx~").exists());

        // A project file takes the workspace file with it; both are backed up and restored.
        File etd = new File(GDProSupport.getDefaultProject().getFileName());
        File etw = new File(GDProSupport.getCurrentWorkspace().getLocation());
        String project = read(etd);
        String workspace = read(etw);
        run(11, etd);
        run(12, etd);
        assertFalse(new File(repo, "Shop.etw").exists());
        assertEquals(project, read(etd));
        assertEquals(workspace, read(etw));
        assertTrue(new File(etw + "~").exists());
    }

    @Test
    public void diffAndHistoryNeverCancelWhileUpdatesBringTheRepositorysCopies() throws Exception {
        connect("CVS");
        File unknown = file("other.txt", "x");
        // For an unknown file, features 9, 8 and 5 finish, while feature 6 ends cancelled.
        assertFalse(run(9, unknown).getFeatureCancelled());
        assertFalse(run(8, unknown).getFeatureCancelled());
        assertTrue(run(6, unknown).getFeatureCancelled());
        assertFalse(run(5, unknown).getFeatureCancelled());

        File f = file("Shop/notes.txt", "old");
        run(11, f);
        TestHost.write(new File(repo, "Shop/notes.txt"), "newer");
        // Features 2 and 3 both copy the repo's newer text over the local file; the project's base
        // directory stays the Shop folder.
        run(2, f);
        assertEquals("newer", read(f));

        TestHost.write(new File(repo, "Shop/notes.txt"), "newest");
        run(3, f);
        assertEquals("newest", read(f));
        assertEquals(new File(host.src, "Shop").toString(), GDProSupport.getDefaultProject().getBaseDirectory());
    }

    @Test
    public void aVetoStopsTheFeatureAndLeavesItCancelled() throws Exception {
        connect("CVS");
        File f = file("notes.txt", "one");
        // A veto cancels the feature, nothing reaches the repo, and only the pre event is
        // recorded.
        sink.veto = true;
        assertTrue(run(11, f).getFeatureCancelled());
        assertFalse(new File(repo, "notes.txt").exists());
        assertEquals("[pre 11]", sink.events.toString());
    }

    @Test
    public void theToolIsAvailableOnlyOnAVersionControlledPrimaryFilesystem() throws Exception {
        connect("CVS");
        SCMIntegrator gator = (SCMIntegrator) ProductHelper.getSCMIntegrator();
        // The tool is available while the primary filesystem is a VcsFileSystem and unavailable
        // once a plain mount takes its place.
        assertTrue(gator.getSCMTool().getIsAvailable());

        Repository.getDefault().removeFileSystem(NBFileUtils.getFileSystem(host.src.toString(), true));
        TestHost.mount(host.src);
        assertFalse(gator.getSCMTool().getIsAvailable());

        // With no filesystem at all, as the user cancels the mount, the tool is still made.
        Repository.getDefault().removeFileSystem(NBFileUtils.getFileSystem(host.src.toString(), true));
        // choose(null) cancels the mount dialog; a new integrator still makes a NetbeansSCMTool,
        // and the dialog title is recorded first.
        DialogAnswer mount = DialogAnswer.choose(null);
        assertTrue(new SCMIntegrator().getSCMTool() instanceof NetbeansSCMTool);
        assertTrue(mount.await(), mount.await().startsWith(DescribeModule.getString("Dialog.MountPrimary.Title")));
    }
}
