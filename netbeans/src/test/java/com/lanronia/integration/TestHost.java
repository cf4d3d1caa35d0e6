/*
 * The constructor builds, in a fixed order, everything a test needs and leaves pc connected. First
 * come the system properties and preferences file, then the filesystem repository, then the
 * current project and the module's statics, and last the session and the connection. The static
 * helpers mount folders, write files, and wait for queued work to finish.
 */
package com.lanronia.integration;

import com.lanronia.netbeans.DescribeModule;
import com.lanronia.netbeans.DialogAnswer;
import com.lanronia.netbeans.NBDiagramManager;
import com.lanronia.netbeans.ProjectController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;
import org.netbeans.modules.projects.CurrentProjectNode;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/**
 * Plays the IDE for the module's tests: a fresh netbeans.user, product home and mounted source
 * folder, the named current project, and the module's controller connected to a back-end
 * session. The session is opened behind the licence check (only tests may), then the module's
 * own soft path connects it.
 */
public class TestHost {

    public File user;
    public File home;
    public File src;
    public ProjectController pc = new ProjectController();

    public TestHost(TemporaryFolder tmp, String project, String preferences) throws Exception {
        user = tmp.newFolder();
        home = tmp.newFolder();
        src = tmp.newFolder();
        // Points both system properties at this test's own temporary folders.
        System.setProperty("netbeans.user", user.toString());
        System.setProperty("lanronia.home-dir", home.toString());
        write(new File(home, "preferences.properties"), preferences);

        Repository repos = Repository.getDefault();
        FileSystem[] mounted = repos.toArray();
        // Unmounts every filesystem except the default one. After mount(src), the default
        // filesystem and src are the only ones mounted.
        for (int i = 0; i < mounted.length; i++) {
            if (mounted[i] != repos.getDefaultFileSystem()) {
                repos.removeFileSystem(mounted[i]);
            }
        }
        mount(src);

        CurrentProjectNode.getDefault().setName(project);
        DescribeModule.projectRoot = new File(user, "system/Projects/" + project);
        DescribeModule.diagramManager = new NBDiagramManager();

        GDProSupport.getGDProSupport().openSession();
        // Disconnects before connecting, so the connection always starts from the disconnected
        // state.
        pc.disconnectFromDescribe(false);
        pc.connectToDescribe();
    }

    public static LocalFileSystem mount(File dir) throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        Repository.getDefault().addFileSystem(fs);
        return fs;
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    /** Waits until the event and round-trip queues and the event thread have run what they hold. */
    public static void drain() throws Exception {
        drain(GDProSupport.getGDProSupport().getEventQueue());
        drain(GDProSupport.getGDProSupport().getRoundtripQueue());
        // An empty invokeAndWait returns only after the event thread has run the events queued
        // before it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Blocks until the queue has run the latch runnable queued here. await has no timeout, so a
     * stalled queue hangs the test.
     */
    private static void drain(com.lanronia.integration.events.EventHandler queue) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        queue.queueRunnable(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
    }

    /** Connects the current project as a new one on the mounted source folder, answering the chooser. */
    public boolean connectNewProject() throws Exception {
        // The answer is registered before the call that shows the chooser, so it is waiting when
        // the dialog appears.
        DialogAnswer.press("OK");
        boolean ok = pc.connectProjectToDescribe();
        // Draining makes sure the work the connection queued has finished before the caller checks
        // results.
        drain();
        return ok;
    }
}
