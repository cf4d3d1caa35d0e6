/*
 * Holds one ConfigManager and one SCMIntegrator for the whole process, created when the class is
 * first used and returned by the static getters.
 */
package com.lanronia.uml.ui.support;

import com.lanronia.uml.ui.support.scmintegration.ISCMIntegrator;
import com.lanronia.uml.ui.support.scmintegration.SCMIntegrator;

import java.io.File;

/**
 * Reaches the product's shared services.
 */
public class ProductHelper {

    private static final ConfigManager sm_ConfigManager = new ConfigManager();
    private static final SCMIntegrator sm_SCMIntegrator = new SCMIntegrator();

    public static ConfigManager getConfigManager() {
        return sm_ConfigManager;
    }

    public static ISCMIntegrator getSCMIntegrator() {
        return sm_SCMIntegrator;
    }

    /**
     * Where the product keeps its configuration.
     */
    public static class ConfigManager {

        /**
         * The product's home: the lanronia.home-dir property, else .lanronia in the user's home.
         * Like an installed product's, it holds the Workspaces folder.
         */
        public String getHomeLocation() {
            String home = System.getProperty("lanronia.home-dir");

            // An unset or empty property falls back to the user's home; with user.home "/home/u"
            // the result is "/home/u/.lanronia".
            if ((home == null) || (home.length() == 0)) {
                home = new File(System.getProperty("user.home"), ".lanronia").toString();
            }

            // Called on every lookup; mkdirs does nothing when the folder already exists, so
            // callers can rely on Workspaces being there.
            new File(home, "Workspaces").mkdirs();

            return home;
        }
    }
}
