/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): brings the repository's copies into the working folder.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class UpdateCommand extends Command {

    public UpdateCommand() {
        super("UPDATE");
    }

    protected boolean perform(File work, File repo) throws IOException {
        if (!repo.exists()) {
            return false;
        }

        if (repo.isDirectory()) {
            work.mkdirs();
            File[] children = repo.listFiles();

            for (int i = 0; i < children.length; i++) {
                perform(new File(work, children[i].getName()), children[i]);
            }
        } else {
            copy(repo, work);
        }

        return true;
    }
}
