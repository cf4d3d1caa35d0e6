/*
 * Keeps one shared instance, plus static state for the current workspace and default project that
 * every caller sees. logIn checks out a licence and then opens the session, which creates the
 * Product; its Application serves as the project manager, and before that getProjectManager and
 * getApplication return null. Closing the workspace also clears the default project, and
 * removeProject clears it when that project is the one removed. Two event queues are created with
 * the instance and their threads live for the whole process.
 */
package com.lanronia.integration;

import com.lanronia.integration.events.EventHandler;
import com.lanronia.uml.core.Application;
import com.lanronia.uml.core.IApplication;
import com.lanronia.uml.core.Product;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;
import com.lanronia.uml.core.workspacemanagement.IWSProject;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;
import com.lanronia.uml.core.workspacemanagement.Workspace;
import com.lanronia.uml.core.support.umlutils.ETList;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import licenseserver.LicenseServer;

/**
 * The facade of the modelling back end: the licensed session, the current workspace and
 * default project, and the queues that carry events between the IDE and the model.
 */
public class GDProSupport {

    public static final int SU_IDE_NONE = 0;
    public static final int SU_IDE_SUNONE = 1;

    /**
     * Created eagerly when the class loads, so the threads of the two EventHandler queues start
     * the first time the class is used.
     */
    private static GDProSupport sm_Instance = new GDProSupport();
    /**
     * Static, so they are shared process-wide rather than held per instance; closeCurrentWorkspace
     * resets both of them to null.
     */
    private static IWorkspace sm_CurrentWorkspace;
    private static IProject sm_DefaultProject;
    private static boolean sm_ClobberSafe;
    private static boolean sm_ForceShowViews;

    private Product m_Product;
    /**
     * Set by openSession and cleared by logOff; nothing else in this class changes it.
     */
    private boolean m_Connected;
    private EventHandler m_EventQueue = new EventHandler("Event queue");
    private EventHandler m_RoundtripQueue = new EventHandler("Round-trip queue");
    /**
     * Starts as a do-nothing adapter, so the back end's callbacks have a receiver before an IDE
     * installs its own manager.
     */
    private IIDEManager m_IDEManager = new IDEManagerAdapter();
    private boolean m_CollectionOverrideEnabled;
    private Object m_DiagramManager;
    private DefaultSinkManager m_SinkManager;
    private Object m_AttributeChangeListener;
    private Object m_ClassChangeListener;
    private Object m_OperationChangeListener;

    public static GDProSupport getGDProSupport() {
        return sm_Instance;
    }

    public static String getString(String key) {
        // Looks the bundle up on every call; an unknown key throws MissingResourceException rather
        // than returning null.
        return ResourceBundle.getBundle("com.lanronia.integration.Bundle").getString(key);
    }

    public static IWorkspace getCurrentWorkspace() {
        return sm_CurrentWorkspace;
    }

    public static void setCurrentWorkspace(IWorkspace wks) {
        sm_CurrentWorkspace = wks;
    }

    public static IProject getDefaultProject() {
        return sm_DefaultProject;
    }

    public static void setDefaultProject(IProject project) {
        sm_DefaultProject = project;
    }

    /** Makes the open project of that name the application's current one. */
    public static void setCurrentProject(String name) {
        // Null before login, and then the call does nothing; an unknown name is passed on as
        // whatever getProjectByName returns for it.
        Application app = sm_Instance.getProjectManager();

        if (app != null) {
            app.setCurrentProject(app.getProjectByName(name));
        }
    }

    /** Whether generated code may overwrite the user's sources only where it is safe to. */
    public static void setClobberSafe(boolean safe) {
        sm_ClobberSafe = safe;
    }

    /** Whether the model views are shown again when the next project opens. */
    public static void setForceShowViews(boolean force) {
        sm_ForceShowViews = force;
    }

    /**
     * Logs in to the back end; the licence server must grant a licence first.
     */
    public boolean logIn() throws LicenseNotFoundException {
        Log.entry("Entering function GDProSupport::logIn");

        // The check-out comes first, so no Product is created without a licence; on failure the
        // exception carries the localized message.
        if (!LicenseServer.checkOut("uml-modeler")) {
            throw new LicenseNotFoundException(getString("Errors.License.Text"));
        }

        return openSession();
    }

    /** Opens the back-end session once a licence is granted. */
    boolean openSession() {
        // Reuses an existing Product, so logging in again after logOff keeps the same application
        // and its projects.
        if (m_Product == null) {
            m_Product = new Product();
        }

        // Always reports success once reached; the failure path of logIn is the exception instead.
        m_Connected = true;

        return true;
    }

    public void logOff(boolean force) {
        Log.entry("Entering function GDProSupport::logOff");
        // Closing the workspace first also clears the default project; the Product is kept, so a
        // later logIn reuses it.
        closeCurrentWorkspace();
        m_Connected = false;
    }

    public boolean isConnected() {
        return m_Connected;
    }

    public EventHandler getRoundtripQueue() {
        return m_RoundtripQueue;
    }

    public EventHandler getEventQueue() {
        return m_EventQueue;
    }

    public IIDEManager getIDEManager() {
        return m_IDEManager;
    }

    public void setIDEManager(IIDEManager manager) {
        m_IDEManager = manager;
    }

    /** Whether the IDE's own collection types override the model's. */
    public void setCollectionOverrideEnabled(boolean enabled) {
        m_CollectionOverrideEnabled = enabled;
    }

    public Object getDiagramManager() {
        return m_DiagramManager;
    }

    public void setDiagramManager(Object manager) {
        m_DiagramManager = manager;
    }

    public DefaultSinkManager getSinkManager() {
        return m_SinkManager;
    }

    public void initializeSinkManager(DefaultSinkManager manager) {
        m_SinkManager = manager;
    }

    public void setAttributeChangeListener(Object listener) {
        m_AttributeChangeListener = listener;
    }

    public void setClassChangeListener(Object listener) {
        m_ClassChangeListener = listener;
    }

    public void setOperationChangeListener(Object listener) {
        m_OperationChangeListener = listener;
    }

    /** The session's product; null until logged in. */
    public Product getProduct() {
        return m_Product;
    }

    public Application getProjectManager() {
        // Null until openSession has created the Product.
        return (m_Product == null) ? null : m_Product.getApplication();
    }

    public IApplication getApplication() {
        return getProjectManager();
    }

    public void closeCurrentWorkspace() {
        // The cast requires the Workspace implementation of IWorkspace; any other kind throws
        // ClassCastException.
        if (sm_CurrentWorkspace != null) {
            ((Workspace) sm_CurrentWorkspace).close();
        }

        // Cleared even when no workspace was open; the default project goes with it because it
        // belongs to that workspace.
        sm_CurrentWorkspace = null;
        sm_DefaultProject = null;
    }

    public void closeCurrentProject() {
        if (sm_DefaultProject != null) {
            // Needs a logged-in session, since the project manager comes from the Product.
            getProjectManager().closeProject(sm_DefaultProject);
        }

        sm_DefaultProject = null;
    }

    /** Saves the current workspace and its open projects. */
    public void saveCurrentWorkspace() {
        if (sm_CurrentWorkspace != null) {
            // A save that fails with IOException is logged, and the method then returns normally.
            try {
                ((Workspace) sm_CurrentWorkspace).save();
            } catch (IOException e) {
                Log.stackTrace(e);
            }
        }
    }

    /** Opens a project file into the current workspace; null when it cannot be read. */
    public IProject openProject(File file) {
        try {
            // Returns null for an unreadable file; before login getApplication is null and the
            // call is not guarded.
            return getApplication().openProject(file.toString());
        } catch (IOException e) {
            Log.stackTrace(e);
            return null;
        }
    }

    /** Opens every project of the current workspace; the one with the XMI id becomes the default. */
    public void openAllProjects(String xmiid) {
        // Needs a current workspace. Each project is opened by name and then looked up in the
        // application under the same name, so that its XMI id can be read.
        ETList projs = sm_CurrentWorkspace.getWSProjects();

        for (int i = 0; i < projs.size(); i++) {
            String name = ((IWSProject) projs.get(i)).getName();
            sm_CurrentWorkspace.openWSProjectByName(name);

            IProject p = getApplication().getProjectByName(name);
            // If several projects carry the id, the last one opened wins; if none matches, the
            // default project is left as it was.
            if ((p != null) && p.getXMIID().equals(xmiid)) {
                setDefaultProject(p);
            }
        }
    }

    /** Opens a project file and enters it in the current workspace. */
    public IProject importProject(String fileName) throws IOException {
        // Unlike openProject, an I/O failure here propagates to the caller.
        return getApplication().openProject(fileName);
    }

    /** Takes the project out of the current workspace and closes it. */
    public void removeProject(IProject project) {
        if (project == null) {
            return;
        }

        // A project that is not listed in the workspace, or a call with no workspace at all, still
        // reaches the close below.
        IWSProject wsp = (sm_CurrentWorkspace == null) ? null : sm_CurrentWorkspace.getWSProjectByName(project.getName());

        if (wsp != null) {
            sm_CurrentWorkspace.removeWSProject(wsp);
        }

        getProjectManager().closeProject(project);

        // Compared by identity, so only the very object held as default clears it.
        if (sm_DefaultProject == project) {
            sm_DefaultProject = null;
        }
    }

    public void setProjectSourceDirectory(String dir) {
        // Does nothing when there is no default project, or when it is not the Project
        // implementation.
        if (sm_DefaultProject instanceof Project) {
            ((Project) sm_DefaultProject).setSourceDir(dir);
        }
    }

    /**
     * Rewrites a project file of an older format in the current one.
     *
     * @return the path of the upgraded file, or null when the file cannot be read
     */
    public String upgradeSystem(String projectFile, int ide) {
        try {
            // Loading and then saving straight back does the conversion; the result is the file
            // name that Project reports after the save.
            Project p = Project.load(new File(projectFile));
            p.save();

            return p.getFileName();
        } catch (IOException e) {
            Log.stackTrace(e);
            return null;
        }
    }
}
