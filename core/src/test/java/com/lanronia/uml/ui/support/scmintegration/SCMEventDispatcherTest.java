package com.lanronia.uml.ui.support.scmintegration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.uml.core.eventframework.IEventPayload;

import org.junit.Test;

public class SCMEventDispatcherTest {

    private static ISCMEventsSink sink(final boolean allow) {
        return new ISCMEventsSink() {
            public boolean onPreFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload) {
                return allow;
            }

            public void onFeatureExecuted(int kind, ISCMItemGroup group, ISCMOptions options, IEventPayload payload) {
            }
        };
    }

    @Test
    public void oneVetoingSinkStopsTheFeature() {
        SCMEventDispatcher dispatcher = new SCMEventDispatcher();
        dispatcher.registerForSCMEvents(sink(true));
        assertTrue(dispatcher.firePreFeatureExecuted(5, null, null, dispatcher.createPayload("PreFeatureExecuted")));

        dispatcher.registerForSCMEvents(sink(false));
        assertFalse(dispatcher.firePreFeatureExecuted(5, null, null, dispatcher.createPayload("PreFeatureExecuted")));
    }
}
