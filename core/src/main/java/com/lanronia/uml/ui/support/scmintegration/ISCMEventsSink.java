/*
 * Receives the pre-event and post-event of each SCM feature, with the feature's kind, files,
 * options and payload; returning false from the pre-event vetoes the run.
 */
package com.lanronia.uml.ui.support.scmintegration;

import com.lanronia.uml.core.eventframework.IEventPayload;

/**
 * Is told before and after each SCM feature; it may veto one before it runs.
 */
public interface ISCMEventsSink {

    /** @return false to stop the feature */
    boolean onPreFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload);

    void onFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload);
}
