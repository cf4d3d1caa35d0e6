/*
 * Returns the single shared instance that the IDE keeps for an action class, creating it when
 * needed.
 */
package com.lanronia.netbeans.actions;

import org.openide.util.actions.SystemAction;

/**
 * Reaches the module's actions.
 */
public class ActionManager {

    /** The shared instance of the action class. */
    public static SystemAction getAction(Class type) {
        return SystemAction.get(type);
    }
}
