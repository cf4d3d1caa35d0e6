/*
 * Shows the current workspace as a Swing tree: the root is the workspace's name and its children
 * are its projects. The tree is rebuilt by expandTree and after each revive. A caller can also
 * hand over one Runnable, which runs on the event thread after the component is added to a window.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.GDProSupport;
import com.lanronia.uml.core.support.umlutils.ETList;
import com.lanronia.uml.core.workspacemanagement.IWSProject;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The project tree: the current workspace and its projects.
 */
public class GDSystemTreeComponent extends DescribeTopComponent {

    private static GDSystemTreeComponent sm_LastComponent;

    private JTree m_Tree = new JTree(new DefaultMutableTreeNode());
    private boolean m_Added = false;
    private Runnable m_Payload;

    public GDSystemTreeComponent() {
        setLayout(new BorderLayout());
        add(new JScrollPane(m_Tree), BorderLayout.CENTER);
        // Each new instance replaces the one that getLastComponent returns.
        sm_LastComponent = this;
    }

    /** The project tree made last. */
    public static GDSystemTreeComponent getLastComponent() {
        return sm_LastComponent;
    }

    /** Rebuilds the tree from the current workspace and shows every row. */
    public void expandTree() {
        IWorkspace wks = GDProSupport.getCurrentWorkspace();
        // With no workspace, the root has an empty label and no children.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode((wks == null) ? "" : wks.getName());

        if (wks != null) {
            ETList projs = wks.getWSProjects();
            for (int i = 0; i < projs.size(); i++) {
                root.add(new DefaultMutableTreeNode(((IWSProject) projs.get(i)).getName()));
            }
        }

        m_Tree.setModel(new DefaultTreeModel(root));

        // getRowCount grows as rows open, so rows revealed by earlier expansions are reached too;
        // with this one-level tree, expanding the root shows every project.
        for (int i = 0; i < m_Tree.getRowCount(); i++) {
            m_Tree.expandRow(i);
        }
    }

    public void revive() {
        super.revive();
        expandTree();
    }

    /** True once the view is in a window. */
    public boolean isAdded() {
        return m_Added;
    }

    /** Work to run once the view is in a window. */
    public void setPayload(Runnable payload) {
        m_Payload = payload;
    }

    public void addNotify() {
        super.addNotify();
        m_Added = true;

        if (m_Payload != null) {
            // invokeLater makes the payload run after addNotify has finished, and clearing it
            // makes it run once; a payload set later waits for the next addNotify.
            SwingUtilities.invokeLater(m_Payload);
            m_Payload = null;
        }
    }
}
