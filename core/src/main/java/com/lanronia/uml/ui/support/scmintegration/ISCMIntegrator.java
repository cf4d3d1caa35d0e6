package com.lanronia.uml.ui.support.scmintegration;

/**
 * Runs the product's SCM features on the source control tool that the IDE supplies.
 */
public interface ISCMIntegrator {

    /** Runs the feature when the IDE's tool is available. */
    void executeFeature(int kind, ISCMItemGroup group, ISCMOptions options);

    /** Forgets the SCM status shown for the file, so it is read again. */
    void clearSCMStatus(String fileName);

    /** Shows the SCM status of the project tree again. */
    void refreshTree();
}
