/*
 * Holds one process-wide map from names to dispatchers, reached through instance(); registering
 * under a name already in use replaces the earlier dispatcher.
 */
package com.lanronia.uml.core.eventframework;

import java.util.Hashtable;

/**
 * The registry of event dispatchers, by name.
 */
public class EventDispatchRetriever {

    private static final EventDispatchRetriever sm_Instance = new EventDispatchRetriever();

    /**
     * A Hashtable, so its calls are synchronized, and a null name or dispatcher throws
     * NullPointerException.
     */
    private Hashtable m_Dispatchers = new Hashtable();

    public static EventDispatchRetriever instance() {
        return sm_Instance;
    }

    /** The dispatcher registered under the name, or null. */
    public Object getDispatcher(String name) {
        return m_Dispatchers.get(name);
    }

    public void addDispatcher(String name, Object dispatcher) {
        m_Dispatchers.put(name, dispatcher);
    }
}
