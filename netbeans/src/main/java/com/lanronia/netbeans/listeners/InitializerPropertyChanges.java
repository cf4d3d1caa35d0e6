/*
 * Only writes the changed property's name to the log. Unlike the other listeners, it checks no
 * connection or round-trip state and sends nothing to the model.
 */
package com.lanronia.netbeans.listeners;

import com.lanronia.integration.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows an initializer block; the model has no element for initializers, so its changes
 * are only traced.
 */
public class InitializerPropertyChanges implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        Log.out("Initializer " + evt.getPropertyName() + " changed");
    }
}
