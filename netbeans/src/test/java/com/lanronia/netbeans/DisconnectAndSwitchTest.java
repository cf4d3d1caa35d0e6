/*
 * Checks the two ways of disconnecting, switching the default project to another project file, and
 * the upgrade of an old project through its action. Each test starts from a TestHost with a
 * connected, saved project named Shop. Dialogs that the calls raise are answered by a
 * DialogAnswer, which must be created before the call that shows the dialog. HostedTest ends the
 * session after each test.
 */
package com.lanronia.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.TestHost;
import com.lanronia.netbeans.actions.ActionManager;
import com.lanronia.netbeans.actions.GDSystemUpgradeAction;
import com.lanronia.netbeans.options.DescribeProjectSettings;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Disconnecting, switching the default project and upgrading it. */
public class DisconnectAndSwitchTest extends HostedTest {


    /**
     * Connects a new project named Shop and saves the workspace, so the later steps find its files
     * on disk.
     */
    private void connect() throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        host.connectNewProject();
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
    }

    /**
     * The added label gives the view a child to count; both steps run on the event thread.
     */
    private static void open(final DescribeTopComponent tc) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tc.add(new JLabel("element"));
                tc.open();
            }
        });
    }

    @Test
    public void disconnectingForRealEndsTheSessionAndSoftlyKeepsIt() throws Exception {
        connect();
        GDDescribeComponent view = new GDDescribeComponent();
        open(view);

        // With false the session stays up, so the back end is still connected and connecting again
        // succeeds.
        host.pc.disconnectFromDescribe(false);
        assertTrue(GDProSupport.getGDProSupport().isConnected());
        assertTrue(host.pc.connectToDescribe());

        // With true the session ends: no workspace, neither side connected, and the view has lost
        // the label that open added.
        host.pc.disconnectFromDescribe(true);
        assertNull(GDProSupport.getCurrentWorkspace());
        assertFalse(GDProSupport.getGDProSupport().isConnected());
        assertFalse(ProjectController.isConnected());
        assertEquals(0, view.getComponentCount());
    }

    @Test
    public void disconnectingTheProjectClosesWorkspaceAndViews() throws Exception {
        connect();
        GDSystemTreeComponent tree = new GDSystemTreeComponent();
        open(tree);

        // Only the project goes: its workspace and open views close, while ProjectController
        // itself stays connected.
        host.pc.disconnectProjectFromDescribe();
        assertNull(GDProSupport.getCurrentWorkspace());
        assertFalse(tree.isOpened());
        assertTrue(ProjectController.isConnected());
    }

    @Test
    public void anotherProjectBecomesTheDefault() throws Exception {
        connect();
        IProject old = GDProSupport.getDefaultProject();
        Project other = new Project("Other", tmp.newFolder("other").toString());
        other.save();

        // A project file that does not exist leaves the very same default project object in place.
        ProjectController.setDescribeProject(new File(tmp.getRoot(), "missing.etd"));
        assertSame(old, GDProSupport.getDefaultProject());

        // A valid project file replaces Shop with Other in the current workspace and makes Other
        // the default.
        ProjectController.setDescribeProject(new File(other.getFileName()));
        assertEquals("Other", GDProSupport.getDefaultProject().getName());
        assertNull(GDProSupport.getCurrentWorkspace().getWSProjectByName("Shop"));
        assertNotNull(GDProSupport.getCurrentWorkspace().getWSProjectByName("Other"));
    }

    @Test
    public void aFailedImportShowsTheErrorAndKeepsTheOldProject() throws Exception {
        connect();
        IProject old = GDProSupport.getDefaultProject();
        File junk = tmp.newFile("junk.etd");

        // Created first so its thread is already polling when the error shows; await also serves
        // as the assertion message, so a failure shows the text that was seen.
        DialogAnswer error = DialogAnswer.press("OK");
        ProjectController.setDescribeProject(junk);
        assertTrue(error.await(), error.await().contains(junk.toString()));
        assertSame(old, GDProSupport.getDefaultProject());
        // The stored settings still point at the old project's file.
        assertEquals(new File(old.getFileName()), DescribeProjectSettings.getInstance().getAssociatedProject());
    }

    /**
     * Two empty settings files under the user's Services folder are written before connecting.
     * Connecting then shows two dialogs in turn, each answered OK, and one carries the upgrade
     * text. Afterwards the upgrade action is enabled and both files are gone.
     */
    private void connectOldProject() throws Exception {
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        File services = new File(host.user, "system/Projects/Shop/system/Services");
        TestHost.write(new File(services, "com-lanronia-netbeans-options-DescribeFilterSettings.settings"), "");
        TestHost.write(new File(services, "com-lanronia-netbeans-options-DescribeSymbolFilterSettings.settings"), "");

        DialogAnswer answers = DialogAnswer.press("OK").thenPress("OK");
        host.pc.connectProjectToDescribe();
        TestHost.drain();
        assertTrue(answers.await(), answers.await().contains(DescribeModule.getString("Dialog.SystemUpgrade.Text")));
        assertTrue(ActionManager.getAction(GDSystemUpgradeAction.class).isEnabled());
        assertFalse(new File(services, "com-lanronia-netbeans-options-DescribeFilterSettings.settings").exists());
        assertFalse(new File(services, "com-lanronia-netbeans-options-DescribeSymbolFilterSettings.settings").exists());
    }

    /**
     * Fires the upgrade action on the event thread with no event.
     */
    private static void upgrade() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ActionManager.getAction(GDSystemUpgradeAction.class).actionPerformed(null);
            }
        });
    }

    @Test
    public void anOldProjectIsUpgradedByTheAction() throws Exception {
        connectOldProject();
        IProject old = GDProSupport.getDefaultProject();

        upgrade();
        assertFalse(ActionManager.getAction(GDSystemUpgradeAction.class).isEnabled());
        assertNotNull(GDProSupport.getDefaultProject());
        // The upgrade produces a new project object that keeps the same file.
        assertTrue(old != GDProSupport.getDefaultProject());
        assertEquals(old.getFileName(), GDProSupport.getDefaultProject().getFileName());

        // The upgraded project is the workspace's own, so a save keeps it and its changes.
        GDProSupport.getGDProSupport().setProjectSourceDirectory(host.src.toString());
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        // Reopening the saved workspace shows Shop stored in it, and the project file on disk
        // carries the source folder set before the save.
        IWorkspace saved = GDProSupport.getGDProSupport().getProduct().openWorkspace(GDProSupport.getCurrentWorkspace().getLocation());
        assertNotNull(saved.getWSProjectByName("Shop"));
        assertEquals(host.src.toString(), Project.load(new File(old.getFileName())).getSourceDir());
    }

    @Test
    public void aFailedUpgradePutsTheOldProjectBack() throws Exception {
        connectOldProject();
        IProject old = GDProSupport.getDefaultProject();
        // With its file deleted the upgrade fails; the error dialog shows, and the old project
        // stays the default and stays in the workspace.
        new File(old.getFileName()).delete();

        DialogAnswer error = DialogAnswer.press("OK");
        upgrade();
        assertTrue(error.await(), error.await().contains(DescribeModule.getString("Dialog.SystemUpgrade.ErrorDialogText")));
        assertSame(old, GDProSupport.getDefaultProject());
        assertNotNull(GDProSupport.getCurrentWorkspace().getWSProjectByName("Shop"));
    }
}
