/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): makes a file of the repository writable.
 */
package org.netbeans.api.vcs.commands;

import java.io.File;
import java.io.IOException;

public class CheckOutCommand extends Command {

    public CheckOutCommand() {
        super("CHECKOUT");
    }

    protected boolean perform(File work, File repo) throws IOException {
        return repo.exists() && work.setWritable(true);
    }
}
