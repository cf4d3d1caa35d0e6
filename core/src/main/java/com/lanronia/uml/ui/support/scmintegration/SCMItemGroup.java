/*
 * Holds the file list given at construction and returns that same list through getFiles.
 */
package com.lanronia.uml.ui.support.scmintegration;

import com.lanronia.uml.core.support.umlsupport.IStrings;

/**
 * The files an SCM feature runs on.
 */
public class SCMItemGroup implements ISCMItemGroup {

    private IStrings m_Files;

    public SCMItemGroup(IStrings files) {
        m_Files = files;
    }

    public IStrings getFiles() {
        return m_Files;
    }
}
