/*
 * Carries one feature's description, fixed at construction, and a cancelled flag that callers set
 * and read afterwards.
 */
package com.lanronia.uml.ui.support.scmintegration;

/**
 * The options of one SCM feature, and whether it was cancelled.
 */
public class SCMOptions implements ISCMOptions {

    private String m_Description;
    /**
     * Starts false, so a feature counts as not cancelled until setFeatureCancelled(true) is
     * called.
     */
    private boolean m_FeatureCancelled;

    public SCMOptions(String description) {
        m_Description = description;
    }

    public String getDescription() {
        return m_Description;
    }

    public boolean getFeatureCancelled() {
        return m_FeatureCancelled;
    }

    public void setFeatureCancelled(boolean cancelled) {
        m_FeatureCancelled = cancelled;
    }
}
