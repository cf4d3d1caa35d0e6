/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): puts the repository's copy back and leaves it read-only.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class UncheckOutCommand extends Command {

    public UncheckOutCommand() {
        super("UNCHECKOUT");
    }

    protected boolean perform(File work, File repo) throws IOException {
        if (!repo.exists()) {
            return false;
        }

        if (work.isFile()) {
            copy(repo, work);
            work.setWritable(false);
        }

        return true;
    }
}
