/*
 * Keeps a workspace's project entries by name, in the order they were added or read, and keeps the
 * Application in step: projects opened, added or removed here are added to it or closed in it as
 * well. open reads only the entry list and leaves every project unloaded; save writes each open
 * project and then the workspace file. The dirty state covers the entry list and every open
 * project, and close detaches the projects without saving anything.
 */
package com.lanronia.uml.core.workspacemanagement;

import com.lanronia.integration.Log;
import com.lanronia.uml.core.Application;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;
import com.lanronia.uml.core.support.umlutils.ETList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * A workspace, kept in a .etw file of java.util.Properties: its name, and "project|name" with
 * the location of each project's .etd file.
 */
public class Workspace implements IWorkspace {

    private String m_Name;
    private File m_Location;
    private Application m_Application;
    private LinkedHashMap m_Projects = new LinkedHashMap();
    /**
     * A new or loaded workspace counts as open; only close clears the flag.
     */
    private boolean m_Open = true;
    private boolean m_Dirty;

    public Workspace(File location, String name, Application app) {
        m_Location = location.getAbsoluteFile();
        m_Name = name;
        m_Application = app;
        // A new workspace starts dirty so that its file is written on the first save; open clears
        // the flag after reading.
        m_Dirty = true;
    }

    public static Workspace open(File location, Application app) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(location);
        try {
            props.load(in);
        } finally {
            in.close();
        }

        // A file without a "name" key gives a workspace whose name is null.
        Workspace wks = new Workspace(location, props.getProperty("name"), app);
        Iterator keys = props.keySet().iterator();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key.startsWith("project|")) {
                String name = key.substring("project|".length());
                // Entries start without a project; WSProject.open loads each one on first use.
                wks.m_Projects.put(name, new WSProject(name, props.getProperty(key), null));
            }
        }

        wks.m_Dirty = false;
        return wks;
    }

    /** Saves the workspace file and its open projects. */
    public void save() throws IOException {
        Properties props = new Properties();
        props.setProperty("name", m_Name);

        Iterator it = m_Projects.values().iterator();
        while (it.hasNext()) {
            WSProject p = (WSProject) it.next();
            props.setProperty("project|" + p.getName(), p.getLocation());

            // Projects never opened are not rewritten. Each open project is saved before the
            // workspace file, so if one fails, the exception leaves the workspace file unwritten
            // and still dirty.
            if (p.m_Project != null) {
                p.m_Project.save();
            }
        }

        m_Location.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(m_Location);
        try {
            props.store(out, "UML workspace");
        } finally {
            out.close();
        }

        m_Dirty = false;
    }

    /** Closes the open projects of the workspace. */
    public void close() {
        // Each open project is closed in the application and detached, so a later open of the same
        // entry reads its file again; unsaved changes are not written.
        Iterator it = m_Projects.values().iterator();
        while (it.hasNext()) {
            WSProject p = (WSProject) it.next();
            if (p.m_Project != null) {
                m_Application.closeProject(p.m_Project);
                p.m_Project = null;
            }
        }

        m_Open = false;
    }

    public String getName() {
        return m_Name;
    }

    public String getLocation() {
        return m_Location.toString();
    }

    public String getBaseDirectory() {
        return m_Location.getParent();
    }

    public boolean isOpen() {
        return m_Open;
    }

    public boolean isDirty() {
        // A change to the entry list alone is enough. Otherwise any open project still dirty
        // counts, such as one just given a new source directory.
        if (m_Dirty) {
            return true;
        }

        Iterator it = m_Projects.values().iterator();
        while (it.hasNext()) {
            WSProject p = (WSProject) it.next();
            if ((p.m_Project != null) && p.m_Project.isDirty()) {
                return true;
            }
        }

        return false;
    }

    public ETList getWSProjects() {
        // Returns a fresh copy, so callers that change the list leave the workspace's entries as
        // they are.
        ETList list = new ETList();
        list.addAll(m_Projects.values());

        return list;
    }

    public IWSProject getWSProjectByName(String name) {
        return (IWSProject) m_Projects.get(name);
    }

    public IWSProject createWSProject(String path, String name) {
        // The project file will be path/name.etd, made absolute; it is not written until save, and
        // the project is not yet in the application. An entry of the same name is replaced.
        Project p = new Project(name, new File(path).getAbsolutePath());
        WSProject wsp = new WSProject(name, p.getFileName(), p);
        m_Projects.put(name, wsp);
        m_Dirty = true;

        return wsp;
    }

    public void openWSProjectByName(String name) {
        WSProject wsp = (WSProject) m_Projects.get(name);

        if (wsp != null) {
            try {
                // A load failure is logged and nothing is added; an unknown name does nothing.
                m_Application.addProject(wsp.open());
            } catch (IOException e) {
                Log.stackTrace(e);
            }
        }
    }

    /** Enters an open project in the workspace, or attaches it to its entry. */
    public void addProject(IProject project) {
        // Matching is by project name. An existing entry only gets the project attached and keeps
        // its own location and dirty flag, while an unknown project gets a new entry at its file
        // path. Either way the application also records it, replacing any open project of that
        // name. The casts require a Project.
        WSProject wsp = (WSProject) m_Projects.get(project.getName());

        if (wsp == null) {
            m_Projects.put(project.getName(), new WSProject(project.getName(), project.getFileName(), (Project) project));
            m_Dirty = true;
        } else {
            wsp.m_Project = (Project) project;
        }

        m_Application.addProject(project);
    }

    public void removeWSProject(IWSProject project) {
        // The entry drops out of the next save, but its .etd file stays on disk, and an open
        // project is also closed in the application. The workspace counts as changed even when no
        // entry had that name.
        WSProject wsp = (WSProject) m_Projects.remove(project.getName());

        if ((wsp != null) && (wsp.m_Project != null)) {
            m_Application.closeProject(wsp.m_Project);
        }

        m_Dirty = true;
    }

    public String toString() {
        return m_Name;
    }
}
