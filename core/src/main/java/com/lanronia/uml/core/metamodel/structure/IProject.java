package com.lanronia.uml.core.metamodel.structure;

/**
 * A UML project: a model kept in a .etd file.
 */
public interface IProject {

    String getName();

    /** The path of the project's .etd file. */
    String getFileName();

    String getXMIID();

    String getSourceDir();

    String getBaseDirectory();
}
