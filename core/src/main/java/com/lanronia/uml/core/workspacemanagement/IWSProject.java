/*
 * Gives one project's entry in a workspace: its name, the .etd path it is listed under, and saving
 * on request.
 */
package com.lanronia.uml.core.workspacemanagement;

import java.io.IOException;

/**
 * A project's entry in a workspace.
 */
public interface IWSProject {

    String getName();

    /** The path of the project's .etd file. */
    String getLocation();

    /** Saves the project into the folder. */
    void save(String folder) throws IOException;
}
