/*
 * Ties a session's back end together. It owns one Application and passes it to every workspace it
 * opens or creates, so projects opened through those workspaces are recorded there. Dispatchers
 * live in the process-wide registry, so each new Product registers the SCM dispatcher again under
 * the same name and replaces the one before.
 */
package com.lanronia.uml.core;

import com.lanronia.integration.Log;
import com.lanronia.uml.core.eventframework.EventDispatchNameKeeper;
import com.lanronia.uml.core.eventframework.EventDispatchRetriever;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;
import com.lanronia.uml.core.workspacemanagement.Workspace;
import com.lanronia.uml.ui.support.scmintegration.SCMEventDispatcher;

import java.io.File;
import java.io.IOException;

/**
 * The back end of a logged-in session: its application, workspaces and event dispatchers.
 */
public class Product {

    private Application m_Application = new Application();

    /** Opens the back end's session; its SCM dispatcher is registered from the start. */
    public Product() {
        getEventDispatchController().addDispatcher(EventDispatchNameKeeper.SCM(), new SCMEventDispatcher());
    }

    public EventDispatchRetriever getEventDispatchController() {
        return EventDispatchRetriever.instance();
    }

    /** The product manages its workspaces itself. */
    public Product getWorkspaceManager() {
        return this;
    }

    public Application getApplication() {
        return m_Application;
    }

    /** Opens a .etw file; null when it cannot be read. */
    public IWorkspace openWorkspace(String location) {
        try {
            // An IOException is logged with its stack trace before null is returned, so callers
            // must check the result.
            return Workspace.open(new File(location), m_Application);
        } catch (IOException e) {
            Log.stackTrace(e);
            return null;
        }
    }

    /** A new workspace, kept at location once it is saved. */
    public IWorkspace createWorkspace(String location, String name) {
        // Nothing is written here; the workspace starts dirty so that a later save creates its
        // file.
        return new Workspace(new File(location), name, m_Application);
    }
}
