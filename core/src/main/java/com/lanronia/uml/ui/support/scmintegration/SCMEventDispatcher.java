/*
 * Keeps the registered sinks in registration order and calls each of them for the pre-event and
 * post-event of a feature; every payload it makes is an empty EventPayload.
 */
package com.lanronia.uml.ui.support.scmintegration;

import com.lanronia.uml.core.eventframework.EventPayload;
import com.lanronia.uml.core.eventframework.IEventPayload;

import java.util.ArrayList;

/**
 * Tells the registered sinks of SCM features.
 */
public class SCMEventDispatcher implements ISCMEventDispatcher {

    private ArrayList m_Sinks = new ArrayList();

    public void registerForSCMEvents(ISCMEventsSink sink) {
        // A sink registered twice is called twice for each event.
        m_Sinks.add(sink);
    }

    public IEventPayload createPayload(String eventName) {
        // The event name is ignored; every call returns a new, empty payload.
        return new EventPayload();
    }

    public boolean firePreFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload) {
        boolean proceed = true;

        // The loop does not stop at a veto, so every sink hears the pre-event: with sinks
        // answering true, false and true, all three run and the result is false. With no sinks the
        // result is true.
        for (int i = 0; i < m_Sinks.size(); i++) {
            if (!((ISCMEventsSink) m_Sinks.get(i)).onPreFeatureExecuted(kind, group, options, payload)) {
                proceed = false;
            }
        }

        return proceed;
    }

    public void fireFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload) {
        for (int i = 0; i < m_Sinks.size(); i++) {
            ((ISCMEventsSink) m_Sinks.get(i)).onFeatureExecuted(kind, group, options, payload);
        }
    }
}
