package com.lanronia.integration;

import java.awt.Frame;
import java.io.File;

/**
 * What the back end calls back in the IDE.
 */
public interface IIDEManager {

    /** A model element's source file may be deleted with it: ask or act as the user prefers. */
    void confirmDeleteSourceFile(File deletedFile);

    void deleteFile(File file);

    Frame getTopFrame();

    void reviveDescribeObjects();

    void renameProject(String oldName, String newName);

    int getIDEType();
}
