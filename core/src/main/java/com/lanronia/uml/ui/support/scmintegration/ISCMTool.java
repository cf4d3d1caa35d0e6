/*
 * Runs a feature of a given kind on a group of files and reports whether the tool can run features
 * now.
 */
package com.lanronia.uml.ui.support.scmintegration;

/**
 * A source control tool that runs the product's SCM features (kinds such as 5 check in,
 * 6 check out, 7 undo check-out, 8 history, 9 diff, 11 add, 12 remove, 2 get latest, 3 update
 * project) on files.
 */
public interface ISCMTool {

    void executeFeature(int kind, ISCMItemGroup group, ISCMOptions options);

    boolean getIsAvailable();
}
