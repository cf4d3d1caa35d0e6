/*
 * Serves as the module's entry point and holds its shared state. restored() creates the
 * ProjectController and the NBDiagramManager, publishes the manager and the project folder through
 * static fields, and connects the current project when it is marked connected. It also reconnects
 * when the project node is renamed. close() shuts the module's views and then its diagrams, and
 * relies on restored() having set diagramManager.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.Log;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Set;

import org.netbeans.modules.projects.CurrentProjectNode;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.util.SharedClassObject;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The module's install class: the IDE starts the module through restored().
 */
public class DescribeModule extends ModuleInstall {

    /** The folder of the current IDE project. */
    public static File projectRoot = null;
    /**
     * Set by restored() and null until then.
     */
    public static NBDiagramManager diagramManager = null;

    private ProjectController m_Controller;

    public static DescribeModule getInstance() {
        // Passing true makes SharedClassObject create the instance when none exists yet.
        return (DescribeModule) SharedClassObject.findObject(DescribeModule.class, true);
    }

    public static String getString(String key) {
        return ResourceBundle.getBundle("com.lanronia.netbeans.Bundle").getString(key);
    }

    public static String getString(String key, Object[] args) {
        // The bundle text is a MessageFormat pattern, where {0} takes args[0], {1} takes args[1],
        // and so on.
        return MessageFormat.format(getString(key), args);
    }

    /** The folder the IDE keeps for a project, under netbeans.user. */
    public static File getProjectFolder(String projectName) {
        // With netbeans.user /home/u and project Shop, this gives /home/u/system/Projects/Shop.
        return new File(System.getProperty("netbeans.user"), "system" + File.separator + "Projects" + File.separator + projectName);
    }

    /**
     * Sets the module going: connects the current project when the module is marked connected,
     * and follows later project switches.
     */
    public void restored() {
        Log.entry("Entering function DescribeModule::restored");

        m_Controller = new ProjectController();
        diagramManager = new NBDiagramManager();
        projectRoot = getProjectFolder(NBUtils.getProjectName());

        // Because of &&, connectToDescribe runs only when the module is marked connected, and
        // views are reactivated only after the project has been connected.
        if (ProjectController.isMarkedConnected() && m_Controller.connectToDescribe()) {
            m_Controller.connectProjectToDescribe();
            m_Controller.reactivateDormantViews();
        }

        CurrentProjectNode.getDefault().addNodeListener(new NodeAdapter() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a name change of the current-project node counts as a project switch; other
                // property events are ignored.
                if (Node.PROP_NAME.equals(evt.getPropertyName())) {
                    projectRoot = getProjectFolder(NBUtils.getProjectName());
                    m_Controller.projectOpened(NBUtils.getProjectName());
                }
            }
        });
    }

    /**
     * Closes the module's views and its diagrams.
     *
     * @param saveMode how open diagrams are saved
     */
    public void close(int saveMode) {
        Set opened = WindowManager.getDefault().getRegistry().getOpened();
        // Copied into an array first, so closing components, which removes them from the opened
        // set, does not disturb the loop.
        Object[] tcs = opened.toArray();

        for (int i = 0; i < tcs.length; i++) {
            if (tcs[i] instanceof DescribeTopComponent) {
                ((TopComponent) tcs[i]).close();
            }
        }

        closeAllDiagrams(saveMode);
    }

    /**
     * Closes every open diagram.
     *
     * @param saveMode how open diagrams are saved
     */
    public void closeAllDiagrams(int saveMode) {
        diagramManager.clearOpenStatus();
    }
}
