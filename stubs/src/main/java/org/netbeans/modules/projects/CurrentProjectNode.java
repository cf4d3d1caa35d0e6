/*
 * Stand-in for the IDE's projects module, which no registry serves: the node of the current
 * project; its name is the project's name.
 */
package org.netbeans.modules.projects;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class CurrentProjectNode extends AbstractNode {

    private static final CurrentProjectNode DEFAULT = new CurrentProjectNode();

    private CurrentProjectNode() {
        super(Children.LEAF);
        setName("Project Default");
    }

    public static CurrentProjectNode getDefault() {
        return DEFAULT;
    }
}
