/*
 * Keeps the list of open projects, at most one per name, and the current one among them.
 * openProject reuses a project already open from the same absolute path, or else loads its file.
 * It then enters the project in the current workspace that GDProSupport reports, which calls back
 * addProject, or straight into this list. closeProject also clears the current project when that
 * is the one closed.
 */
package com.lanronia.uml.core;

import com.lanronia.integration.GDProSupport;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;
import com.lanronia.uml.core.workspacemanagement.Workspace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The projects the back end has open, and the current one among them.
 */
public class Application implements IApplication {

    private ArrayList m_Projects = new ArrayList();
    private IProject m_CurrentProject;

    /**
     * A linear search comparing names with equals; the first match wins.
     */
    public IProject getProjectByName(String name) {
        for (int i = 0; i < m_Projects.size(); i++) {
            IProject p = (IProject) m_Projects.get(i);
            if (p.getName().equals(name)) {
                return p;
            }
        }

        return null;
    }

    /** Opens a project file; the project enters the current workspace, if one is open. */
    public IProject openProject(String fileName) throws IOException {
        // Project.getFileName always returns an absolute path, so comparing absolute paths lets
        // "a.etd" and its full path find the same open project.
        String path = new File(fileName).getAbsolutePath();
        IProject p = null;

        for (int i = 0; (i < m_Projects.size()) && (p == null); i++) {
            if (((IProject) m_Projects.get(i)).getFileName().equals(path)) {
                p = (IProject) m_Projects.get(i);
            }
        }

        if (p == null) {
            p = Project.load(new File(path));
        }

        if (GDProSupport.getCurrentWorkspace() != null) {
            importProject(GDProSupport.getCurrentWorkspace(), p);
        } else {
            addProject(p);
        }

        return p;
    }

    public void importProject(IWorkspace workspace, IProject project) {
        ((Workspace) workspace).addProject(project);
    }

    /** Adds an open project; it takes the place of an open project of the same name. */
    public void addProject(IProject project) {
        IProject old = getProjectByName(project.getName());

        // When this very instance is already listed, nothing changes. Otherwise the project of the
        // same name, if any, is dropped and the new one appended, so a second file whose project
        // is also called "Shop" replaces the first. When no project has that name, removing null
        // leaves the list as it is.
        if (old != project) {
            m_Projects.remove(old);
            m_Projects.add(project);
        }
    }

    public void closeProject(IProject project) {
        m_Projects.remove(project);

        if (m_CurrentProject == project) {
            m_CurrentProject = null;
        }
    }

    public void setCurrentProject(IProject project) {
        m_CurrentProject = project;
    }
}
