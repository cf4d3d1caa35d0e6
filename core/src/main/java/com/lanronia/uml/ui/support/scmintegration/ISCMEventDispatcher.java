/*
 * Tells registered SCM sinks about each feature. Sinks register once; each feature run then fires
 * a pre-event, which any sink can veto, and a post-event after it ran, with a payload from
 * createPayload.
 */
package com.lanronia.uml.ui.support.scmintegration;

import com.lanronia.uml.core.eventframework.IEventPayload;

/**
 * Tells the registered sinks of SCM features.
 */
public interface ISCMEventDispatcher {

    void registerForSCMEvents(ISCMEventsSink sink);

    IEventPayload createPayload(String eventName);

    /** @return true when no sink vetoes the feature */
    boolean firePreFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload);

    void fireFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload);
}
