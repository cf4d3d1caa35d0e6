/*
 * Keeps one static switch, on by default, for multi-project actions in the project tree's menu;
 * each change is traced when tracing is on.
 */
package com.lanronia.integration;

/**
 * Handles the project tree's context menu.
 */
public class ProjectTreeContextMenuEventsSink {

    private static boolean s_multiProjectActionsEnabled = true;

    /** Whether the menu offers actions on several projects at once. */
    public static void setMultiProjectActionsEnabled(boolean enabled) {
        Log.out("ProjectTreeContextMenuEventsSink: multi-project actions " + enabled);
        s_multiProjectActionsEnabled = enabled;
    }
}
