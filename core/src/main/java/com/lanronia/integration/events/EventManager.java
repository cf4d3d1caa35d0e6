/*
 * One shared instance records whether events are joined to the back end, while a static flag
 * shared by all callers marks a round trip in progress. Both are plain fields, read and written
 * without locking.
 */
package com.lanronia.integration.events;

import com.lanronia.integration.Log;

/**
 * Joins the IDE's events to the back end while a project is connected.
 */
public class EventManager {

    private static final EventManager sm_Instance = new EventManager();
    /**
     * Static, unlike m_Connected, so callers read it without fetching the instance.
     */
    private static boolean sm_RoundTripActive = false;

    private boolean m_Connected = false;

    public static EventManager getEventManager() {
        return sm_Instance;
    }

    public void connectGDPro() {
        Log.out("EventManager: connected to the back end");
        m_Connected = true;
    }

    public void disconnectGDPro() {
        Log.out("EventManager: disconnected from the back end");
        m_Connected = false;
    }

    /** True while the back end itself is changing the sources, so their events are not sent back. */
    public static boolean isRoundTripActive() {
        return sm_RoundTripActive;
    }

    public static void setRoundTripActive(boolean active) {
        sm_RoundTripActive = active;
    }
}
