/*
 * Carries a feature's description and a cancelled flag that any party handling the feature can set
 * and read.
 */
package com.lanronia.uml.ui.support.scmintegration;

/**
 * The options of one SCM feature, and whether it was cancelled.
 */
public interface ISCMOptions {

    String getDescription();

    boolean getFeatureCancelled();

    void setFeatureCancelled(boolean cancelled);
}
