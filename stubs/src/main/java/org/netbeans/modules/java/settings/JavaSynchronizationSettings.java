/*
 * Stand-in for the IDE's Java module settings, which no registry serves: whether the IDE keeps
 * Java sources synchronized on its own.
 */
package org.netbeans.modules.java.settings;

import org.openide.options.SystemOption;

public class JavaSynchronizationSettings extends SystemOption {

    public String displayName() {
        return "Java Synchronization";
    }

    public boolean isEnabled() {
        Boolean b = (Boolean) getProperty("enabled");
        return (b == null) || b.booleanValue();
    }

    public void setEnabled(boolean enabled) {
        putProperty("enabled", Boolean.valueOf(enabled), true);
    }
}
