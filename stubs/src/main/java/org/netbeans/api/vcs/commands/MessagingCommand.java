/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs.commands): a command that
 * carries a message, such as a check-in comment.
 */
package org.netbeans.api.vcs.commands;

public interface MessagingCommand {

    void setMessage(String message);
}
