/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): shows a file's history (shown by the IDE).
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class HistoryCommand extends Command {

    public HistoryCommand() {
        super("HISTORY");
    }

    protected boolean perform(File work, File repo) throws IOException {
        return repo.exists();
    }
}
