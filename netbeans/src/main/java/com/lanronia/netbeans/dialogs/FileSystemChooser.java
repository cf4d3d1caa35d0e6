/*
 * A modal dialog that lists the given filesystems by display name. A list index maps straight back
 * into the array, because the names are built in the same order. Showing the dialog blocks until
 * OK or Cancel hides it, and afterwards getSelected holds the choice.
 */
package com.lanronia.netbeans.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.filesystems.AbstractFileSystem;

/**
 * Asks which of the filesystems to use, listed by display name.
 */
public class FileSystemChooser extends JDialog {

    private AbstractFileSystem[] m_FileSystems;
    private JList m_List;
    private AbstractFileSystem m_Selected;

    public FileSystemChooser(Frame owner, String title, String label, AbstractFileSystem[] fileSystems) {
        super(owner, title, true);
        m_FileSystems = fileSystems;

        // names[i] comes from fileSystems[i], so a list index of 2 picks m_FileSystems[2] in the
        // OK handler.
        String[] names = new String[fileSystems.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = fileSystems[i].getDisplayName();
        }
        m_List = new JList(names);
        // The first entry starts selected, so pressing OK at once returns fileSystems[0]. On an
        // empty array nothing is selected, the index is -1, and OK stores null.
        m_List.setSelectedIndex(0);

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = m_List.getSelectedIndex();
                m_Selected = (index < 0) ? null : m_FileSystems[index];
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves m_Selected untouched, so before any OK it stays null.
                setVisible(false);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(new JLabel(label), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(m_List), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The filesystem picked, or null when the choice was cancelled. */
    public AbstractFileSystem getSelected() {
        return m_Selected;
    }
}
