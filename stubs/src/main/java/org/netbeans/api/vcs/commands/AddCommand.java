/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): adds files and folders to the repository.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class AddCommand extends Command implements MessagingCommand {

    public AddCommand() {
        super("ADD");
    }

    protected boolean perform(File work, File repo) throws IOException {
        // A folder is made in the repository; a file is entered empty, its content comes with
        // the check-in.
        if (!repo.getParentFile().isDirectory()) {
            return false;
        }

        return work.isDirectory() ? (repo.isDirectory() || repo.mkdir()) : (repo.exists() || repo.createNewFile());
    }
}
