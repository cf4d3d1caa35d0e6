/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands), which no registry
 * serves: the task of a running command, named after it in capitals.
 */
package org.netbeans.api.vcs.commands;

import org.openide.util.Task;

public class CommandTask extends Task {

    private final String name;
    private final Command command;
    private int exitStatus = -2;

    CommandTask(String name, Command command) {
        this.name = name;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    /** 0 on success, 1 on failure, -2 before the command ran. */
    public int getExitStatus() {
        return exitStatus;
    }

    public void run() {
        notifyRunning();
        exitStatus = command.runOnFiles();
        notifyFinished();
    }
}
