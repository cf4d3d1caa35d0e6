/*
 * Finds the IDE's source control tool through ServiceLoader when first needed and keeps it,
 * passing features to it only while it reports itself available. Clearing a file's status and
 * refreshing the tree only write to the log.
 */
package com.lanronia.uml.ui.support.scmintegration;

import com.lanronia.integration.Log;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Runs the product's SCM features on the IDE's tool, which the IDE registers as an ISCMTool
 * service; it is created on first use.
 */
public class SCMIntegrator implements ISCMIntegrator {

    private ISCMTool m_Tool;

    /** The IDE's tool, or null while it cannot be created. */
    public ISCMTool getSCMTool() {
        if (m_Tool == null) {
            try {
                Iterator it = ServiceLoader.load(ISCMTool.class).iterator();
                // The first provider found is used. With none, or when loading throws, the field
                // stays null and the next call searches again.
                m_Tool = it.hasNext() ? (ISCMTool) it.next() : null;
            } catch (Throwable t) {
                Log.stackTrace(t);
            }
        }

        return m_Tool;
    }

    public void executeFeature(int kind, ISCMItemGroup group, ISCMOptions options) {
        ISCMTool tool = getSCMTool();

        // Without a tool, or while it is unavailable, the feature is dropped silently, and no
        // event is fired here.
        if ((tool != null) && tool.getIsAvailable()) {
            tool.executeFeature(kind, group, options);
        }
    }

    public void clearSCMStatus(String fileName) {
        Log.out("SCMIntegrator: status of " + fileName + " cleared");
    }

    public void refreshTree() {
        Log.out("SCMIntegrator: refreshing the project tree's SCM status");
    }
}
