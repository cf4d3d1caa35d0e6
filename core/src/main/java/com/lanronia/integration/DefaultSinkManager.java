/*
 * Holds what the IDE supplies for navigating from the model to the source. The constructor keeps
 * nothing of the controller it is given, and initializeAll does no work, so setting the navigator
 * is all this class records.
 */
package com.lanronia.integration;

import com.lanronia.uml.core.eventframework.EventDispatchRetriever;

/**
 * Hands the IDE's handlers to the back end's event dispatchers, which the back end registers
 * when its session opens.
 */
public class DefaultSinkManager {

    private Object m_SourceNavigator;

    public DefaultSinkManager(EventDispatchRetriever controller) {
    }

    /** What takes the user from a model element to its source. */
    public void setSourceNavigator(Object navigator) {
        m_SourceNavigator = navigator;
    }

    /** Nothing more to set up: the handlers are in place once they are handed on. */
    public void initializeAll() {
    }
}
