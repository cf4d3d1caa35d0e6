/*
 * Links a workspace entry to its project. The name and .etd path come from the workspace file, and
 * the project itself stays null until open() first reads it. Workspace reads and replaces the
 * package-private project field directly to attach, save and close projects.
 */
package com.lanronia.uml.core.workspacemanagement;

import com.lanronia.uml.core.metamodel.structure.Project;

import java.io.File;
import java.io.IOException;

/**
 * A project's entry in a workspace; it holds the project while it is open.
 */
public class WSProject implements IWSProject {

    private String m_Name;
    private String m_Location;
    Project m_Project;

    WSProject(String name, String location, Project project) {
        m_Name = name;
        m_Location = location;
        m_Project = project;
    }

    public String getName() {
        return m_Name;
    }

    public String getLocation() {
        return m_Location;
    }

    /** The open project, read from its file on first use. */
    public Project open() throws IOException {
        // If loading throws, the field stays null and the next call tries the file again.
        if (m_Project == null) {
            m_Project = Project.load(new File(m_Location));
        }

        return m_Project;
    }

    public void save(String folder) throws IOException {
        // Only the folder is created here; the project is written to its own file, and is loaded
        // first when it was not open.
        new File(folder).mkdirs();
        open().save();
    }
}
