/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): removes a file from the repository and the working folder.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class RemoveCommand extends Command {

    public RemoveCommand() {
        super("REMOVE");
    }

    protected boolean perform(File work, File repo) throws IOException {
        if (!repo.exists()) {
            return false;
        }

        repo.delete();
        work.setWritable(true);

        return work.delete();
    }
}
