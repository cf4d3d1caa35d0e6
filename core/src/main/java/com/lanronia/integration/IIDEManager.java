/*
 * Callbacks from the back end into the IDE; GDProSupport holds one of these, and the source-file
 * delete dialog calls deleteFile when the user answers Yes.
 */
package com.lanronia.integration;

import java.io.File;

/**
 * What the back end calls back in the IDE.
 */
public interface IIDEManager {

    /** A model element's source file may be deleted with it: ask or act as the user prefers. */
    void confirmDeleteSourceFile(File deletedFile);

    void deleteFile(File file);

    void reviveDescribeObjects();

    void renameProject(String oldName, String newName);
}
