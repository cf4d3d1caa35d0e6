/*
 * Shows a workspace to its callers: its file and folder, its open and dirty state, and the project
 * entries it lists by name, which can be created, opened into the application and removed.
 */
package com.lanronia.uml.core.workspacemanagement;

import com.lanronia.uml.core.support.umlutils.ETList;

/**
 * A workspace: a .etw file that lists its projects.
 */
public interface IWorkspace {

    String getName();

    /** The path of the .etw file. */
    String getLocation();

    /** The folder of the .etw file. */
    String getBaseDirectory();

    boolean isOpen();

    /** True after a change to the workspace or one of its open projects, until they are saved. */
    boolean isDirty();

    ETList getWSProjects();

    IWSProject getWSProjectByName(String name);

    /** Adds a new project whose file will be path/name.etd. */
    IWSProject createWSProject(String path, String name);

    /** Opens the project of that name, which the application then knows by name. */
    void openWSProjectByName(String name);

    void removeWSProject(IWSProject project);
}
