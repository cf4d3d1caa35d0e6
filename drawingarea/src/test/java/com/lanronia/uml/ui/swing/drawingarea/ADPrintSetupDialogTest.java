/*
 * Checks that ADPrintSetupDialog hides itself, without freeing its native resources, when Escape
 * is pressed in a nested text field. The dialog is built on the event thread. It is shown through
 * invokeLater so that setVisible does not hold the test thread, and the test polls until the
 * dialog is showing. The key event is then dispatched on the event thread before the dialog's
 * state is checked.
 */
package com.lanronia.uml.ui.swing.drawingarea;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tomsawyer.editor.export.TSEPrintSetup;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ADPrintSetupDialogTest {

    /**
     * Searches nested containers depth-first and returns the first JTextField in component order,
     * or null when there is none; every Swing component is a Container, so the recursion reaches
     * all children.
     */
    private static JTextField findField(Container c) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JTextField) {
                return (JTextField) children[i];
            }
            if (children[i] instanceof Container) {
                JTextField f = findField((Container) children[i]);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Escape pressed in a child field hides the shown dialog without disposing it. */
    @Test
    public void escapeInChildHidesDialogWithoutDisposing() throws Exception {
        final JDialog parent = new JDialog();
        // A one-element array lets the anonymous Runnables assign the dialog while the variable
        // itself stays final.
        final ADPrintSetupDialog[] dialog = new ADPrintSetupDialog[1];

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new ADPrintSetupDialog(parent, "Print Diagram", new TSEPrintSetup());
            }
        });

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog[0].setVisible(true);
            }
        });
        // Waits at most 100 × 50 ms, about five seconds, for the dialog to appear.
        for (int i = 0; i < 100 && !dialog[0].isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog[0].isShowing());

        final JTextField field = findField(dialog[0].getContentPane());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Dispatched straight to the field rather than posted, so the handling has
                // finished when invokeAndWait returns and the assertions below see its result.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                                 KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });

        assertFalse(dialog[0].isVisible());
        // Displayable stays true only while dispose has not been called; the test disposes both
        // dialogs itself afterwards.
        assertTrue(dialog[0].isDisplayable());
        dialog[0].dispose();
        parent.dispose();
    }
}
