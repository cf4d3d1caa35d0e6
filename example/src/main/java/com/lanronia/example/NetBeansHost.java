/*
 * Starts the module outside the IDE by first setting up the state that restored() reads: the
 * netbeans.user property, a filesystem mounted in the default repository, the current project's
 * name and the Java synchronization settings. It then calls restored() and prints whether the
 * controller reports a connection and the connected mark.
 */
package com.lanronia.example;

import com.lanronia.netbeans.DescribeModule;
import com.lanronia.netbeans.ProjectController;

import java.io.File;

import org.netbeans.modules.java.settings.JavaSynchronizationSettings;
import org.netbeans.modules.projects.CurrentProjectNode;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/**
 * The host's part only, as the IDE would do it: sets netbeans.user, mounts a source folder,
 * names the current project, creates the Java module's settings and starts the module.
 *
 * Arguments: the source folder (default: the current folder) and the project's name (default: Shop).
 */
public class NetBeansHost {

    public static void main(String[] args) throws Exception {
        File source = new File((args.length > 0) ? args[0] : ".").getAbsoluteFile();
        String project = (args.length > 1) ? args[1] : "Shop";

        // An existing netbeans.user value is kept; otherwise a folder under the user's home is
        // used, and DescribeModule.getProjectFolder builds project paths under it.
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", new File(System.getProperty("user.home"), ".netbeans-host").toString());
        }

        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(source);
        Repository.getDefault().addFileSystem(fs);

        // Must come before restored(), which reads this name through NBUtils.getProjectName to set
        // projectRoot.
        CurrentProjectNode.getDefault().setName(project);
        // The IDE's Java module has created its settings before any module connects.
        JavaSynchronizationSettings.findObject(JavaSynchronizationSettings.class, true);

        DescribeModule.getInstance().restored();

        System.out.println("Project " + project + " on " + source + ": connected " + ProjectController.isConnected()
                           + ", marked connected " + ProjectController.isMarkedConnected());
        System.exit(0);
    }
}
