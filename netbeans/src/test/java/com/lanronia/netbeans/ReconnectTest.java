/*
 * Checks reconnecting to a stored workspace and opening projects of other names. It also checks a
 * one-time workspace path that overrides the stored one, and the save question when a changed
 * workspace is disconnected. Changes go through change(), which feeds a class into the model.
 * Answers to the save question are set up before each disconnect.
 */
package com.lanronia.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.TestHost;
import com.lanronia.integration.events.ClassInfo;
import com.lanronia.uml.core.metamodel.structure.Project;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.netbeans.modules.projects.CurrentProjectNode;

/** Connecting again, and saving a changed workspace first. */
public class ReconnectTest extends HostedTest {


    /**
     * Where the Shop project file lives once the project is connected.
     */
    private File etd() {
        return new File(host.src, "Shop/Shop.etd");
    }

    @Test
    public void storedWorkspaceIsReopenedAndOpeningAProjectReconnectsIt() throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        host.connectNewProject();
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        // Listed before the disconnect; the same list after reopening shows that reconnecting
        // writes no new files into the source folder.
        String[] files = host.src.list();
        host.pc.disconnectProjectFromDescribe();
        assertNull(GDProSupport.getCurrentWorkspace());

        // Opening the project by name reopens the stored workspace and reconnects it.
        host.pc.projectOpened("Shop");
        assertEquals(new File(host.src, "Shop.etw").toString(), GDProSupport.getCurrentWorkspace().getLocation());
        assertEquals(etd().toString(), GDProSupport.getDefaultProject().getFileName());
        assertTrue(ProjectController.isProjectConnected());
        assertEquals(Arrays.asList(files), Arrays.asList(host.src.list()));

        // Opening a project under another name leaves the project disconnected, yet the default
        // project still points at Shop's file.
        CurrentProjectNode.getDefault().setName("Other");
        host.pc.projectOpened("Other");
        assertFalse(ProjectController.isProjectConnected());
        assertEquals(etd().toString(), GDProSupport.getDefaultProject().getFileName());
    }

    @Test
    public void ignoredProjectIsNeverConnected() throws Exception {
        // A project named "Sample" is never connected: no workspace and no files.
        host = new TestHost(tmp, "Sample", "");
        assertFalse(host.pc.connectProjectToDescribe());
        assertNull(GDProSupport.getCurrentWorkspace());
        assertEquals(0, host.src.list().length);
    }

    @Test
    public void scmWorkspacePathIsUsedOnceAndCleared() throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        host.connectNewProject();
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        File copy = new File(tmp.newFolder("scm"), "Shop.etw");
        java.nio.file.Files.copy(new File(host.src, "Shop.etw").toPath(), copy.toPath());

        // The value has the form name#path, here with a lower-case name; connecting uses the
        // copy's location and then clears the field to null.
        ProjectController.scmWorkspacePath = "shop#" + copy;
        assertTrue(host.pc.connectProjectToDescribe());
        assertEquals(copy.toString(), GDProSupport.getCurrentWorkspace().getLocation());
        assertEquals(etd().toString(), GDProSupport.getDefaultProject().getFileName());
        assertNull(ProjectController.scmWorkspacePath);
    }

    /** Changes the model as the program does, through the round-trip queue. */
    private void change() throws Exception {
        ClassInfo info = new ClassInfo(0);
        info.setPackage("shop");
        info.setName("Cart");
        NBUtils.update(info);
        TestHost.drain();
    }

    @Test
    public void closingTheQuestionStopsTheDisconnectAndYesSaves() throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        host.connectNewProject();
        change();

        // Closing the save question abandons the disconnect, so the workspace stays open; the
        // question's text names Shop.
        DialogAnswer closed = DialogAnswer.press(null);
        host.pc.disconnectProjectFromDescribe();
        assertTrue(closed.await(), closed.await().contains("Shop"));
        assertNotNull(GDProSupport.getCurrentWorkspace());

        // Yes saves before disconnecting, so the project file on disk now holds shop.Cart.
        DialogAnswer.press("Yes");
        host.pc.disconnectProjectFromDescribe();
        assertNull(GDProSupport.getCurrentWorkspace());
        assertNotNull(Project.load(etd()).getClassifier("shop.Cart"));
    }

    @Test
    public void noLeavesTheFileWhilePromptingAndSavesOtherwise() throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        host.connectNewProject();
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        change();
        // The workspace was saved before the change, and No leaves that file as it was, without
        // Cart.
        DialogAnswer.press("No");
        host.pc.disconnectProjectFromDescribe();
        assertNull(Project.load(etd()).getClassifier("shop.Cart"));

        // After the preference is rewritten, the same disconnect with No on offer still writes
        // Cart to the file.
        TestHost.write(new File(host.home, "preferences.properties"), "PromptSaveWorkspace=PSK_NO\n");
        host.pc.projectOpened("Shop");
        change();
        DialogAnswer.press("No");
        host.pc.disconnectProjectFromDescribe();
        assertNotNull(Project.load(etd()).getClassifier("shop.Cart"));
    }
}
