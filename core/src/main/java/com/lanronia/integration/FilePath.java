/*
 * Wraps a File as a workspace or project location, and derives from it a display path, a base name
 * and the folders that must exist above it.
 */
package com.lanronia.integration;

import java.io.File;

/**
 * The location of a workspace or project file, and whether it is still to be created.
 */
public class FilePath {

    /** True while the file does not exist yet. */
    public boolean create;
    public File location;

    public FilePath(File location) {
        this.location = location;
        // Checked only once, here: create stays true even if the file is written later, so callers
        // must not rely on it after the file is made.
        this.create = !location.exists();
    }

    public FilePath(String path) {
        this(new File(path));
    }

    public String getPath() {
        return location.toString();
    }

    /** The file name without its extension. */
    public String getName() {
        String name = location.getName();
        int dot = name.lastIndexOf('.');

        // dot > 0 keeps a name that only starts with a dot whole, so ".project" stays ".project",
        // while "a.b.etd" gives "a.b".
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /** Creates the folders above the file. */
    public void makePath() {
        // Made absolute first so that a bare name such as "x.etd" still has a parent folder,
        // namely the working directory.
        File parent = location.getAbsoluteFile().getParentFile();

        if (parent != null) {
            parent.mkdirs();
        }
    }

    public String toString() {
        return getPath();
    }
}
