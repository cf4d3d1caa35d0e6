/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs), which no registry serves:
 * creates the commands for files of a VcsFileSystem.
 */
package org.netbeans.api.vcs;

import org.netbeans.api.vcs.commands.Command;
import org.netbeans.modules.vcscore.VcsFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;

public class VcsManager {

    private static final VcsManager DEFAULT = new VcsManager();

    public static VcsManager getDefault() {
        return DEFAULT;
    }

    /** A command of the given class on the files, or null when they are not all under version control. */
    public Command createCommand(Class cmdClass, FileObject[] files) {
        if ((files == null) || (files.length == 0)) {
            return null;
        }

        try {
            for (int i = 0; i < files.length; i++) {
                if ((files[i] == null) || !(files[i].getFileSystem() instanceof VcsFileSystem)) {
                    return null;
                }
            }

            Command cmd = (Command) cmdClass.getDeclaredConstructor().newInstance();
            cmd.setFiles(files);

            return cmd;
        } catch (FileStateInvalidException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The user accepts the command as it stands. */
    public boolean showCustomizer(Command cmd) {
        // No dialog appears in this stub, unlike the IDE's VcsManager, which shows the command's
        // customizer and gives false when the user cancels it.
        return true;
    }
}
