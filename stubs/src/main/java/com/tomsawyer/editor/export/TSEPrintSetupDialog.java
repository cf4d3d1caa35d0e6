/*
 * Stand-in for the drawing library's print-setup dialog, which no registry serves: a plain modal
 * dialog with the given title over its parent.
 */
package com.tomsawyer.editor.export;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog centred on its parent, with a scale field preset to 100; OK only hides the
 * dialog, and the field's text never reaches printSetup.
 */
public class TSEPrintSetupDialog extends JDialog {

    protected TSEPrintSetup printSetup;

    public TSEPrintSetupDialog(Dialog parent, String title, TSEPrintSetup printSetup) {
        super(parent, title, true);
        this.printSetup = printSetup;

        JPanel fields = new JPanel(new FlowLayout());
        fields.add(new JLabel("Scale (%)"));
        fields.add(new JTextField("100", 5));

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }
}
