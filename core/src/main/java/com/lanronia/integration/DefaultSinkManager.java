package com.lanronia.integration;

import com.lanronia.uml.core.eventframework.EventDispatchNameKeeper;
import com.lanronia.uml.core.eventframework.EventDispatchRetriever;
import com.lanronia.uml.ui.support.scmintegration.SCMEventDispatcher;

/**
 * Registers the back end's event dispatchers and the IDE's handlers for them.
 */
public class DefaultSinkManager {

    private EventDispatchRetriever m_Controller;
    private Object m_SourceNavigator;

    public DefaultSinkManager(EventDispatchRetriever controller) {
        m_Controller = controller;
    }

    /** What takes the user from a model element to its source. */
    public void setSourceNavigator(Object navigator) {
        m_SourceNavigator = navigator;
    }

    public void initializeAll() {
        if (m_Controller.getDispatcher(EventDispatchNameKeeper.SCM()) == null) {
            m_Controller.addDispatcher(EventDispatchNameKeeper.SCM(), new SCMEventDispatcher());
        }
    }
}
