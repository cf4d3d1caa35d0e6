/*
 * Reads every preference afresh from the file on each call, so edits take effect without a
 * restart, but each call costs a file read. The yes/no getters go through isYes, which turns the
 * boolean default into its string form before the lookup.
 */
package com.lanronia.integration;

import com.lanronia.uml.ui.support.ProductHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The user's preferences, read from preferences.properties in the product's home. Yes/no
 * preferences are PSK_YES or PSK_NO; a missing key takes its default.
 */
public class Preferences {

    public static final String PSK_NEVER = "PSK_NEVER";
    public static final String PSK_ASK = "PSK_ASK";
    public static final String PSK_ALWAYS = "PSK_ALWAYS";

    private static String get(String key, String defaultValue) {
        Properties props = new Properties();
        // The home location comes from the product's configuration manager; when the file is
        // missing the properties stay empty and every key takes its default.
        File file = new File(ProductHelper.getConfigManager().getHomeLocation(), "preferences.properties");

        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.stackTrace(e);
            }
        }

        return props.getProperty(key, defaultValue);
    }

    private static boolean isYes(String key, boolean defaultValue) {
        // Anything other than exactly PSK_YES counts as no, a misspelt or lower-case value
        // included, even when the default is yes.
        return "PSK_YES".equals(get(key, defaultValue ? "PSK_YES" : "PSK_NO"));
    }

    public static boolean isPromptProjectLocation() {
        return isYes("PromptProjectLocation", false);
    }

    public static boolean isPromptWksLocation() {
        return isYes("PromptWorkspaceLocation", false);
    }

    public static boolean isPromptSaveWorkspace() {
        return isYes("PromptSaveWorkspace", true);
    }

    public static boolean isCreateNewDiagram() {
        return isYes("CreateNewDiagram", true);
    }

    /** PSK_NEVER, PSK_ASK or PSK_ALWAYS. */
    public static String getDeleteFileWithArtifact() {
        return get("DeleteFileWithArtifact", PSK_ASK);
    }
}
