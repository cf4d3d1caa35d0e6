/*
 * Answers the next modal dialog from a daemon thread, so a test can start the answer and then make
 * the call that shows the dialog. The constructor starts the thread at once. run polls the open
 * windows for a showing Dialog and hands it to answer on the event thread. answer records what the
 * dialog shows into seen and then acts on the dialog. Chained answers wait for their previous
 * answer's thread and skip the dialog it handled. await joins the thread and returns the recorded
 * text.
 */
package com.lanronia.netbeans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Answers the next modal dialog that shows, as a user would: types into its first text field,
 * picks a folder in its file chooser, presses a button, or closes it. It records the dialog's
 * title and message.
 */
public class DialogAnswer extends Thread {

    /**
     * Text of the button to click; null closes the dialog, but in chooser mode null hands the
     * decision to folder.
     */
    private final String button;
    private final String input;
    private final File folder;
    /**
     * Chooser mode: a non-null button then clicks the chooser's approve button whatever its text,
     * so the string only acts as a flag; otherwise folder picks or cancels.
     */
    private final boolean choose;
    /**
     * The answer this one waits for; the dialog it handled is skipped, so a dialog that is still
     * showing is not answered twice.
     */
    private final DialogAnswer previous;
    /**
     * Set on this thread before answering; a chained answer reads it only after join, which makes
     * the write visible to it.
     */
    private Dialog answered;
    /**
     * Holds the title, then each recorded part after " | "; await returns it, and it stays empty
     * if no dialog came.
     */
    private StringBuffer seen = new StringBuffer();

    private DialogAnswer(String button, String input, File folder, boolean choose, DialogAnswer previous) {
        this.button = button;
        this.input = input;
        this.folder = folder;
        this.choose = choose;
        this.previous = previous;
        // As a daemon, a thread still waiting for a dialog that never comes does not keep the JVM
        // alive; starting here means polling runs before the test's blocking call.
        setDaemon(true);
        start();
    }

    /** Presses the button of that text; null closes the dialog. */
    public static DialogAnswer press(String button) {
        return new DialogAnswer(button, null, null, false, null);
    }

    /** Once this answer is given, presses the button of the dialog that shows next. */
    public DialogAnswer thenPress(String button) {
        return new DialogAnswer(button, null, null, false, this);
    }

    /** Types the text into the first field, then presses the button. */
    public static DialogAnswer type(String input, String button) {
        return new DialogAnswer(button, input, null, false, null);
    }

    /** Picks the folder in the dialog's file chooser; null cancels it. */
    public static DialogAnswer choose(File folder) {
        return new DialogAnswer(null, null, folder, true, null);
    }

    /** Accepts what the dialog's file chooser offers, through its approve button. */
    public static DialogAnswer accept() {
        return new DialogAnswer("approve", null, null, true, null);
    }

    public void run() {
        if (previous != null) {
            try {
                // Waits up to 30 seconds; if the previous answer is still running after that,
                // polling goes ahead anyway.
                previous.join(30000);
            } catch (InterruptedException e) {
                return;
            }
        }

        // 400 rounds of 50 ms sleeps come to about 20 seconds of polling; after that the thread
        // ends without answering.
        for (int i = 0; i < 400; i++) {
            Window[] windows = Window.getWindows();

            for (int w = 0; w < windows.length; w++) {
                // The first showing Dialog in Window.getWindows() order is taken, so with two
                // dialogs open the choice follows that order.
                if ((windows[w] instanceof Dialog) && windows[w].isShowing() && ((previous == null) || (windows[w] != previous.answered))) {
                    final Dialog d = (Dialog) windows[w];
                    answered = d;
                    try {
                        // The pause gives a dialog that has just become visible time to finish
                        // building its content before it is searched.
                        Thread.sleep(100);
                        // Swing components are read and clicked on the event dispatch thread;
                        // invokeAndWait keeps this thread alive until the answer is done.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                answer(d);
                            }
                        });
                    } catch (Exception e) {
                        // A failure inside answer, such as no matching button, ends the thread
                        // with this exception; await then returns only what was recorded before
                        // it.
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Both lookups run before acting, and collect records the dialog's text before any click
     * changes it.
     */
    private void answer(Dialog d) {
        seen.append(d.getTitle());
        Component field = find(d, JTextField.class, null);
        // find matches the chooser itself as an instance, although it never searches inside one.
        JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class, null);
        collect(d);

        if (choose) {
            // Records the selected file and then the current directory, so the directory is always
            // the last part, which tests match with endsWith.
            seen.append(" | ").append(chooser.getSelectedFile()).append(" | ").append(chooser.getCurrentDirectory());
            // The approve button is found among the chooser's own children by the text its UI
            // gives that button.
            if (button != null) {
                ((AbstractButton) find(chooser, AbstractButton.class, chooser.getUI().getApproveButtonText(chooser))).doClick();
            } else if (folder == null) {
                chooser.cancelSelection();
            } else {
                // The folder becomes the selection first, so approveSelection closes the chooser
                // with that folder.
                chooser.setSelectedFile(folder);
                chooser.approveSelection();
            }
        } else {
            // Without a text field the input is silently ignored, and the button is still pressed.
            if ((input != null) && (field != null)) {
                ((JTextField) field).setText(input);
            }
            if (button == null) {
                // A window-closing event acts like the user closing the window; the dialog's own
                // close handling decides the result.
                d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            } else {
                ((AbstractButton) find(d, AbstractButton.class, button)).doClick();
            }
        }
    }

    /**
     * Walks the component tree depth first, appending each option pane's message, each label's
     * text and every list item; it also descends into the option pane, so a message that is shown
     * in a label can appear twice.
     */
    private void collect(Container c) {
        Component[] children = c.getComponents();

        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JOptionPane) {
                seen.append(" | ").append(((JOptionPane) children[i]).getMessage());
            } else if (children[i] instanceof JLabel) {
                seen.append(" | ").append(((JLabel) children[i]).getText());
            } else if (children[i] instanceof JList) {
                ListModel items = ((JList) children[i]).getModel();
                for (int j = 0; j < items.getSize(); j++) {
                    seen.append(" | ").append(items.getElementAt(j));
                }
            }
            if (children[i] instanceof Container) {
                collect((Container) children[i]);
            }
        }
    }

    /**
     * Returns the first match depth first, or null. With non-null text the match is cast to
     * AbstractButton, so text may only be passed with a button type. The search never enters a
     * JFileChooser, so the chooser's own fields and buttons never match from the dialog level.
     */
    private static Component find(Container c, Class type, String text) {
        Component[] children = c.getComponents();

        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && ((text == null) || text.equals(((AbstractButton) children[i]).getText()))) {
                return children[i];
            }
            if ((children[i] instanceof Container) && !(children[i] instanceof JFileChooser)) {
                Component found = find((Container) children[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /** Waits for the answer; the dialog's title and message. */
    public String await() throws InterruptedException {
        // After 30 seconds it returns what has been seen so far even if the thread is still
        // waiting; calling it again once the thread has ended returns at once.
        join(30000);
        return seen.toString();
    }
}
