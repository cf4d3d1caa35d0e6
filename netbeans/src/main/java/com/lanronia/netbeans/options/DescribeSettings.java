/*
 * Holds the module's IDE-wide options in SystemOption's property store, applying defaults to keys
 * that were never set. Also switches the actions that need a connection on or off.
 */
package com.lanronia.netbeans.options;

import com.lanronia.netbeans.ProjectController;
import com.lanronia.netbeans.actions.ActionManager;
import com.lanronia.netbeans.actions.FSUpdateAction;
import com.lanronia.netbeans.actions.GlobalDisconnectAction;

import org.openide.options.SystemOption;

/**
 * The module's global settings.
 */
public class DescribeSettings extends SystemOption {

    public String displayName() {
        return "UML Modeling";
    }

    public String getDefaultBaseDirectory() {
        String dir = (String) getProperty("defaultBaseDirectory");

        // Never null: an unset directory reads as an empty string.
        return (dir == null) ? "" : dir;
    }

    public void setDefaultBaseDirectory(String dir) {
        // The true argument tells SystemOption to notify its property change listeners.
        putProperty("defaultBaseDirectory", dir, true);
    }

    /** Whether a new project gets a folder of its own under the base directory. */
    public boolean isCreateSubDirectory() {
        // Only a stored false turns this off; an unset key reads as true.
        return !Boolean.FALSE.equals(getProperty("createSubDirectory"));
    }

    /** Whether the module connects to the back end when it starts. */
    public boolean isConnectToDescribe() {
        return !Boolean.FALSE.equals(getProperty("connectToDescribe"));
    }

    public void setConnectToDescribe(boolean connect) {
        putProperty("connectToDescribe", Boolean.valueOf(connect), true);
    }

    /** Enables the module's actions that need a connection while it is connected. */
    public static void enableStaticActions() {
        boolean connected = ProjectController.isConnected();

        // Both actions follow the live connection state: connected enables them and disconnected
        // disables them.
        ActionManager.getAction(GlobalDisconnectAction.class).setEnabled(connected);
        ActionManager.getAction(FSUpdateAction.class).setEnabled(connected);
    }
}
