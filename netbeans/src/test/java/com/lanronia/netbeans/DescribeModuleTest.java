/*
 * Starts the module in a bare environment: a fresh netbeans.user, one mounted folder and a current
 * project, with no session opened beforehand as TestHost does.
 */
package com.lanronia.netbeans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.modules.projects.CurrentProjectNode;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

public class DescribeModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The licence server refuses: the start shows why and leaves the module disconnected. */
    @Test
    public void startWithoutLicenceLeavesTheModuleDisconnected() throws Exception {
        System.setProperty("netbeans.user", tmp.newFolder("user").toString());
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(tmp.newFolder("src"));
        Repository.getDefault().addFileSystem(fs);
        CurrentProjectNode.getDefault().setName("Shop");
        // The connected mark starts true, so the final assertion shows that the failed start
        // cleared it.
        assertTrue(ProjectController.isMarkedConnected());

        // The answer is registered before restored, so it is waiting for the dialog that restored
        // shows during the call.
        DialogAnswer answer = DialogAnswer.press("OK");
        DescribeModule.getInstance().restored();

        assertTrue(answer.await(), answer.await().startsWith(DescribeModule.getString("Dialog.InvalidLicense.Title")));
        assertFalse(ProjectController.isConnected());
        assertFalse(ProjectController.isMarkedConnected());
    }
}
