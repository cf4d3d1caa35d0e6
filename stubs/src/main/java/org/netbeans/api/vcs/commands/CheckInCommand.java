/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): stores the working copy in the repository and leaves it read-only.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class CheckInCommand extends Command implements MessagingCommand {

    public CheckInCommand() {
        super("CHECKIN");
    }

    protected boolean perform(File work, File repo) throws IOException {
        if (!repo.exists()) {
            return false;
        }

        if (work.isFile()) {
            copy(work, repo);
            work.setWritable(false);
        }

        return true;
    }
}
