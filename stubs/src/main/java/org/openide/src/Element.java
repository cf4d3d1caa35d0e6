/*
 * Stand-in for the IDE's Java source model (org.openide.src): the base of every element, which
 * tells its listeners of each change.
 */
package org.openide.src;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class Element {

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }
}
