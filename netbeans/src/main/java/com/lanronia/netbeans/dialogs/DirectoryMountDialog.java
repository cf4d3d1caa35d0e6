/*
 * A panel wrapping a file chooser that accepts only directories. The caller builds a Dialog around
 * the panel, passes that dialog in with setParentDialog, shows it, and reads getSelectedFile once
 * it closes. The chooser's own approve or cancel event records the result and hides the dialog, so
 * the panel needs no buttons of its own.
 */
package com.lanronia.netbeans.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Asks for a folder to mount. Approving or cancelling the chooser closes the parent dialog.
 */
public class DirectoryMountDialog extends JPanel {

    private JFileChooser m_Chooser = new JFileChooser();
    private File m_Selected;
    private Dialog m_Parent;

    public DirectoryMountDialog() {
        super(new BorderLayout());
        m_Chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        m_Chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any chooser command other than approve, such as cancel, stores null, so a folder
                // from an earlier approval never survives a later cancel.
                m_Selected = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) ? m_Chooser.getSelectedFile() : null;

                if (m_Parent != null) {
                    m_Parent.setVisible(false);
                }
            }
        });
        add(m_Chooser, BorderLayout.CENTER);
    }

    public JFileChooser getDirChooser() {
        return m_Chooser;
    }

    /** The folder chosen, or null when the chooser was cancelled. */
    public File getSelectedFile() {
        return m_Selected;
    }

    public void setParentDialog(Dialog parent) {
        m_Parent = parent;
    }
}
