/*
 * A menu action that hands the whole upgrade to the static ProjectController.upgradeSystem.
 * Because asynchronous returns false, the IDE runs it on the calling thread rather than in the
 * background.
 */
package com.lanronia.netbeans.actions;

import com.lanronia.netbeans.ProjectController;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Upgrades the current project from the older format.
 */
public class GDSystemUpgradeAction extends CallableSystemAction {

    public void performAction() {
        ProjectController.upgradeSystem();
    }

    public String getName() {
        return "Upgrade Project";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
