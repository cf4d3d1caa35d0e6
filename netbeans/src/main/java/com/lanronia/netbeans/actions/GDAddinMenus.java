/*
 * Keeps, in static flags shared by every caller, whether the module's menus must be built again
 * and whether a refresh is forced. One eager instance serves releaseMenus, which sets the rebuild
 * flag; the two static setters write either flag directly.
 */
package com.lanronia.netbeans.actions;

import com.lanronia.integration.Log;

/**
 * The state of the module's menus: whether they are to be built again.
 */
public class GDAddinMenus {

    private static final GDAddinMenus sm_Instance = new GDAddinMenus();
    private static boolean sm_Dirty = true;
    private static boolean sm_ForceRefresh = false;

    public static GDAddinMenus getInstance() {
        return sm_Instance;
    }

    /** Lets go of the menus built for the session; they are built again when next shown. */
    public void releaseMenus() {
        Log.out("GDAddinMenus: releasing the menus");
        sm_Dirty = true;
    }

    public static void setDirty(boolean dirty) {
        sm_Dirty = dirty;
    }

    public static void setForceRefresh(boolean force) {
        sm_ForceRefresh = force;
    }
}
