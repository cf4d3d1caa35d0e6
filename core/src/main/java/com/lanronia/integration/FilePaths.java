/*
 * Maps keys to FilePath values; put replaces any earlier path stored under the same key, and get
 * returns null for a key never put.
 */
package com.lanronia.integration;

import java.util.HashMap;

/**
 * Named file locations, such as "Workspace" and "Project".
 */
public class FilePaths {

    private HashMap paths = new HashMap();

    public void put(String key, FilePath path) {
        paths.put(key, path);
    }

    public FilePath get(String key) {
        return (FilePath) paths.get(key);
    }

    public String toString() {
        return paths.toString();
    }
}
