/*
 * Opens ADPrintSetupDialog over a parent dialog, with the first argument or "Print Setup" as its
 * caption, then prints whether the dialog is still displayable.
 */
package com.lanronia.example;

import com.lanronia.uml.ui.swing.drawingarea.ADPrintSetupDialog;
import com.tomsawyer.editor.export.TSEPrintSetup;

import javax.swing.JDialog;

/**
 * The host's part only: opens the print-setup dialog over a parent dialog with a caption of its
 * choosing (the first argument). Escape hides it.
 */
public class PrintSetupExample {

    public static void main(String[] args) {
        String caption = (args.length > 0) ? args[0] : "Print Setup";
        JDialog parent = new JDialog();
        parent.setTitle("Diagram");

        ADPrintSetupDialog dialog = new ADPrintSetupDialog(parent, caption, new TSEPrintSetup());
        System.out.println("Showing '" + dialog.getTitle() + "'; press Escape to hide it.");
        dialog.setVisible(true);

        // Printed once setVisible returns; true means the dialog was hidden rather than disposed.
        System.out.println("Hidden; still displayable (not disposed): " + dialog.isDisplayable());
        System.exit(0);
    }
}
