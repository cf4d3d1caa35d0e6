/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): enters a folder in the repository; its parent must be there.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class CreateProjectCommand extends Command {

    public CreateProjectCommand() {
        super("CREATE_PROJECT");
    }

    protected boolean perform(File work, File repo) throws IOException {
        return repo.getParentFile().isDirectory() && (repo.isDirectory() || repo.mkdir());
    }
}
