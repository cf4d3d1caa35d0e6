/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): compares a file with the repository (the differences are shown by the IDE).
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class DiffCommand extends Command {

    public DiffCommand() {
        super("DIFF");
    }

    protected boolean perform(File work, File repo) throws IOException {
        return repo.exists();
    }
}
