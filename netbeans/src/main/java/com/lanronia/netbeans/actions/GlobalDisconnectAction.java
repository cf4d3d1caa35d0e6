/*
 * A synchronous menu action that disconnects through a fresh ProjectController, clears the
 * connected mark, and then resets which connection-dependent actions are enabled.
 */
package com.lanronia.netbeans.actions;

import com.lanronia.netbeans.ProjectController;
import com.lanronia.netbeans.options.DescribeSettings;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Disconnects the module from the back end and marks it not connected.
 */
public class GlobalDisconnectAction extends CallableSystemAction {

    public void performAction() {
        new ProjectController().disconnectFromDescribe(true);
        ProjectController.setMarkedConnected(false);
        // Runs last, so the Disconnect and filesystem update actions are enabled or disabled from
        // the connection state the disconnect left.
        DescribeSettings.enableStaticActions();
    }

    public String getName() {
        return "Disconnect";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
