/*
 * Builds a two-button dialog: Yes closes it and asks the IDE manager to delete the file, while No
 * only closes it. The title, the labels and the message come from the resource bundle. The
 * constructor only lays the dialog out and centres it on its owner; showing it is the caller's
 * job.
 */
package com.lanronia.integration.dialogs;

import com.lanronia.integration.GDProSupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks whether a model element's source file is to be deleted with it; Yes deletes it through
 * the IDE manager.
 */
public class SourceFileDeleteConfirmationDialog extends JDialog {

    public SourceFileDeleteConfirmationDialog(Frame owner, String title, boolean modal, final File file) {
        // An empty title is replaced by the bundle's default one; a null title throws, since
        // length is called on it.
        super(owner, (title.length() > 0) ? title : GDProSupport.getString("Dialog.DeleteSourceFile.Title"), modal);

        JButton yes = new JButton(GDProSupport.getString("Dialog.DeleteSourceFile.Yes"));
        JButton no = new JButton(GDProSupport.getString("Dialog.DeleteSourceFile.No"));

        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposed before the delete, and the manager is fetched at click time, so an IDE
                // manager installed after the dialog was built is the one used.
                dispose();
                GDProSupport.getGDProSupport().getIDEManager().deleteFile(file);
            }
        });
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(yes);
        buttons.add(no);

        // Any {0} in the bundle's message is replaced by the file's path.
        String text = MessageFormat.format(GDProSupport.getString("Dialog.DeleteSourceFile.Text"), new Object[] { file.toString() });
        getContentPane().add(new JLabel(text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
