/*
 * Checks where a new project is placed and which filesystem gets mounted for it. Placement is
 * tested with the location prompt answered or cancelled, and with the mount and primary-directory
 * choosers. Each chooser is answered through DialogAnswer, and its recorded text shows where the
 * chooser started.
 */
package com.lanronia.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.TestHost;
import com.lanronia.netbeans.options.DescribeProjectSettings;

import java.io.File;

import org.junit.Test;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/** Where a new project goes and what is mounted for it. */
public class ProjectLocationTest extends HostedTest {


    @Test
    public void promptedLocationHoldsTheNewProjectAndIsMounted() throws Exception {
        // With the location prompt on, accept() approves what the chooser offers, and its recorded
        // text must contain the Workspaces folder under home.
        host = new TestHost(tmp, "Shop", "PromptProjectLocation=PSK_YES\nCreateNewDiagram=PSK_NO\n");
        File w = new File(host.home, "Workspaces");
        DialogAnswer chooser = DialogAnswer.accept();
        assertTrue(host.pc.connectProjectToDescribe());
        assertTrue(chooser.await(), chooser.await().contains(w.toString()));

        // A further dialog follows the chooser; await here blocks until it has been answered with
        // OK.
        DialogAnswer.press("OK").await();
        TestHost.drain();

        // The workspace file lands in the chosen folder, the project goes in a subfolder named
        // after it, and that folder gets mounted.
        assertTrue(new File(w, "Shop.etw").isFile());
        assertEquals(new File(w, "Shop/Shop.etd").toString(), GDProSupport.getDefaultProject().getFileName());
        assertNotNull(NBFileUtils.getFileSystem(w.toString(), true));
    }

    @Test
    public void cancelledLocationConnectsNothing() throws Exception {
        host = new TestHost(tmp, "Shop", "PromptProjectLocation=PSK_YES\n");
        // Cancelling the chooser makes the connect return false, opens no workspace and writes
        // nothing into the source folder.
        DialogAnswer.choose(null);
        assertFalse(host.pc.connectProjectToDescribe());
        assertEquals(null, GDProSupport.getCurrentWorkspace());
        assertEquals(0, host.src.list().length);
    }

    @Test
    public void mountDialogStartsAtTheFirstFilesystemAndMountsTheChoice() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        File x = tmp.newFolder("x");
        DialogAnswer chooser = DialogAnswer.choose(x);
        assertEquals(x, ProjectController.getDirectoryForMount());
        // The chooser's current directory is recorded last, so endsWith proves it opened at the
        // source folder.
        assertTrue(chooser.await(), chooser.await().endsWith(host.src.toString()));

        assertEquals(x, ProjectController.mountDescribeFileSystem(x));
        assertEquals(x.toString(), DescribeProjectSettings.getInstance().getPrimaryFileSystemRoot());
        assertNotNull(NBFileUtils.getFileSystem(x.toString(), true));
        // Mounting the same folder again returns it and adds no filesystem.
        int mounted = Repository.getDefault().toArray().length;
        assertEquals(x, ProjectController.mountDescribeFileSystem(x));
        assertEquals(mounted, Repository.getDefault().toArray().length);
    }

    @Test
    public void withNoWritableFilesystemThePrimaryDirectoryIsAskedFor() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        // With the source filesystem removed, no writable filesystem is left, so
        // getPrimaryDirectory asks for one; the dialog title is recorded first, hence startsWith.
        Repository.getDefault().removeFileSystem(NBFileUtils.getFileSystem(host.src.toString(), true));
        File y = tmp.newFolder("y");
        DialogAnswer chooser = DialogAnswer.choose(y);
        assertEquals(y, ProjectController.getPrimaryDirectory(false));
        assertTrue(chooser.await(), chooser.await().startsWith(DescribeModule.getString("Dialog.MountPrimary.Title")));
        assertTrue(NBFileUtils.getFileSystem(y.toString(), true) instanceof LocalFileSystem);
    }
}
