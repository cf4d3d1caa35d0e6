package com.lanronia.integration;

import java.awt.Frame;
import java.io.File;

/**
 * An IIDEManager that does nothing; an IDE overrides what it supports.
 */
public class IDEManagerAdapter implements IIDEManager {

    public void confirmDeleteSourceFile(File deletedFile) {
    }

    public void deleteFile(File file) {
    }

    public Frame getTopFrame() {
        return null;
    }

    public void reviveDescribeObjects() {
    }

    public void renameProject(String oldName, String newName) {
    }

    public int getIDEType() {
        return GDProSupport.SU_IDE_NONE;
    }
}
