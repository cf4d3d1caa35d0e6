/*
 * Asks the user for a diagram's name and kind, adds the diagram to the project and saves the
 * project. It keeps the names of diagrams created this way in a list, which clearOpenStatus and
 * releaseCOMObjects empty.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.Log;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;

import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Creates the project's diagrams and knows which of them are open.
 */
public class NBDiagramManager {

    /** Diagram kinds, one bit each, and their names. */
    private static final int[] KINDS = { 1, 2, 4, 8, 16, 32, 64, 128 };
    /**
     * KIND_NAMES[i] names the bit KINDS[i], so both arrays must keep the same length and order.
     */
    private static final String[] KIND_NAMES = { "Activity", "Collaboration", "Class", "Component", "Deployment", "Sequence", "State", "Use Case" };

    /**
     * Names of diagrams created through the dialog, in creation order; the same name can appear
     * twice.
     */
    private ArrayList m_OpenDiagrams = new ArrayList();

    /**
     * Asks for the name and kind of a new diagram and adds it to the project, which is saved.
     *
     * @param kind the kind offered first
     * @param allowedKinds the kinds offered, as bits
     */
    public void doNewDiagramDialog(IProject project, int kind, int allowedKinds) {
        JComboBox kinds = new JComboBox();
        ArrayList values = new ArrayList();

        for (int i = 0; i < KINDS.length; i++) {
            // Only allowed kinds are listed, and values keeps their bits at the same indexes as
            // the combo items. For example, allowedKinds 6 with kind 4 lists Collaboration and
            // Class and preselects Class; if the kind is not listed, the first item stays
            // selected.
            if ((allowedKinds & KINDS[i]) != 0) {
                kinds.addItem(KIND_NAMES[i]);
                values.add(new Integer(KINDS[i]));
                if (KINDS[i] == kind) {
                    kinds.setSelectedIndex(values.size() - 1);
                }
            }
        }

        JTextField name = new JTextField(20);
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel(DescribeModule.getString("Dialog.NewDiagram.Name")));
        panel.add(name);
        panel.add(new JLabel(DescribeModule.getString("Dialog.NewDiagram.Kind")));
        panel.add(kinds);

        int ans = JOptionPane.showConfirmDialog(NBUtils.getMainFrame(), panel, DescribeModule.getString("Dialog.NewDiagram.Title"),
                                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        // Cancel, closing the dialog or a blank name adds nothing; the name is trimmed before use.
        if ((ans == JOptionPane.OK_OPTION) && (name.getText().trim().length() > 0)) {
            Project p = (Project) project;
            p.addDiagram(name.getText().trim(), ((Integer) values.get(kinds.getSelectedIndex())).intValue());
            m_OpenDiagrams.add(name.getText().trim());

            try {
                // A failed save is only logged; the diagram stays added and stays listed as open.
                p.save();
            } catch (IOException e) {
                Log.stackTrace(e);
            }
        }
    }

    /** Forgets which diagrams are open. */
    public void clearOpenStatus() {
        m_OpenDiagrams.clear();
    }

    /** Lets go of the open diagrams before the back end logs off. */
    public void releaseCOMObjects() {
        clearOpenStatus();
    }
}
