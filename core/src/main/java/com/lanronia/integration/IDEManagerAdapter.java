/*
 * Gives every IIDEManager callback an empty body, so GDProSupport can call its IDE manager before
 * an IDE installs one; subclasses override only what they need.
 */
package com.lanronia.integration;

import java.io.File;

/**
 * An IIDEManager that does nothing; an IDE overrides what it supports.
 */
public class IDEManagerAdapter implements IIDEManager {

    public void confirmDeleteSourceFile(File deletedFile) {
    }

    public void deleteFile(File file) {
    }

    public void reviveDescribeObjects() {
    }

    public void renameProject(String oldName, String newName) {
    }
}
