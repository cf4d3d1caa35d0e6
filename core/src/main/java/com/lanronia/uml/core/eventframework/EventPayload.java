package com.lanronia.uml.core.eventframework;

/**
 * A payload that names its event.
 */
public class EventPayload implements IEventPayload {

    private final String m_Name;

    public EventPayload(String name) {
        m_Name = name;
    }

    public String getName() {
        return m_Name;
    }
}
