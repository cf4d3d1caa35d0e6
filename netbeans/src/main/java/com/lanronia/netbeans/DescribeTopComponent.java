/*
 * Base of the module's views: revive logs the view's name and asks the shared IDE manager to
 * rebuild the model's objects, and subclasses add their own work on top.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.Log;

import org.openide.windows.TopComponent;

/**
 * A view of the model in the IDE's window system.
 */
public class DescribeTopComponent extends TopComponent {

    /** Rebuilds the view after the module connected again. */
    public void revive() {
        Log.out("Reviving " + getName());
        GDProSupport.getGDProSupport().getIDEManager().reviveDescribeObjects();
    }
}
