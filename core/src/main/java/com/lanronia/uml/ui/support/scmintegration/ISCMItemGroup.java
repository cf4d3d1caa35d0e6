/*
 * Gives the files that one SCM feature acts on, as an IStrings list.
 */
package com.lanronia.uml.ui.support.scmintegration;

import com.lanronia.uml.core.support.umlsupport.IStrings;

/**
 * The files an SCM feature runs on.
 */
public interface ISCMItemGroup {

    IStrings getFiles();
}
