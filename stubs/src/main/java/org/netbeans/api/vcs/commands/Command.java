/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands), which no registry
 * serves: a command on files of a VcsFileSystem. It really changes the working and repository
 * folders, one file at a time, and ends with exit status 0, or 1 when a file fails.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.netbeans.modules.vcscore.VcsFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public abstract class Command {

    private final String name;
    private FileObject[] files;

    protected Command(String name) {
        this.name = name;
    }

    public void setFiles(FileObject[] files) {
        this.files = files;
    }

    /** The stand-in's repository keeps no log, so the message is not kept. */
    public void setMessage(String message) {
    }

    /** Runs the command; the returned task is finished when this returns. */
    public CommandTask execute() {
        CommandTask task = new CommandTask(name, this);
        // Runs synchronously in this stub, unlike the IDE's API, where execute returns while the
        // command may still be running.
        task.run();

        return task;
    }

    int runOnFiles() {
        int status = 0;
        VcsFileSystem fs = null;

        for (int i = 0; i < files.length; i++) {
            try {
                fs = (VcsFileSystem) files[i].getFileSystem();

                if (!perform(FileUtil.toFile(files[i]), fs.getRepositoryFile(files[i]))) {
                    status = 1;
                }
            } catch (IOException e) {
                status = 1;
            }
        }

        if (fs != null) {
            fs.refresh(false);
        }

        return status;
    }

    /**
     * Does the command's work on one file.
     *
     * @param work the file in the working folder
     * @param repo its place in the repository folder
     * @return false when the command fails for this file
     */
    protected abstract boolean perform(File work, File repo) throws IOException;

    protected static void copy(File from, File to) throws IOException {
        to.setWritable(true);
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
