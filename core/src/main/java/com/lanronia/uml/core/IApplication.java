package com.lanronia.uml.core;

import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;

import java.io.IOException;

/**
 * The back end's application: the projects it has open.
 */
public interface IApplication {

    /** The open project of that name, or null. */
    IProject getProjectByName(String name);

    /** Opens the project of a .etd file. */
    IProject openProject(String fileName) throws IOException;

    /** Enters an open project in the workspace. */
    void importProject(IWorkspace workspace, IProject project);
}
