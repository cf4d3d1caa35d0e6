/*
 * Keeps one Properties store per settings file, cached by path, so every caller for the same IDE
 * project shares one object. The file is read once when the object is made. The setters change
 * only memory until save writes the file back. Unset keys read as null, except connected, which
 * defaults to true.
 */
package com.lanronia.netbeans.options;

import com.lanronia.integration.Log;
import com.lanronia.netbeans.DescribeModule;
import com.lanronia.netbeans.NBUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The module's settings of one IDE project, kept with the project's other settings under
 * netbeans.user. A project starts out connected.
 */
public class DescribeProjectSettings {

    /**
     * Maps each settings File to its instance. Together with the synchronized getInstance, this
     * keeps two threads from making two objects for one file.
     */
    private static Hashtable sm_Instances = new Hashtable();

    private File m_File;
    private Properties m_Props = new Properties();

    private DescribeProjectSettings(File file) {
        m_File = file;

        // A missing file leaves the properties empty. A read error is logged rather than thrown,
        // so construction always returns an object, possibly partly filled.
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    m_Props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.stackTrace(e);
            }
        }
    }

    /** The settings of the current IDE project. */
    public static synchronized DescribeProjectSettings getInstance() {
        String sep = File.separator;
        File file = new File(DescribeModule.getProjectFolder(NBUtils.getProjectName()),
                             "system" + sep + "Services" + sep + "com-lanronia-netbeans-options-DescribeProjectSettings.settings");
        // The path is rebuilt on each call from the current project name, so after the IDE
        // switches project the next call returns that project's own object.
        DescribeProjectSettings settings = (DescribeProjectSettings) sm_Instances.get(file);

        if (settings == null) {
            settings = new DescribeProjectSettings(file);
            sm_Instances.put(file, settings);
        }

        return settings;
    }

    public void save() {
        try {
            // The Services folder may not exist yet for a new project, so it is created first. A
            // write error is logged, not thrown.
            m_File.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(m_File);
            try {
                m_Props.store(out, "UML module project settings");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.stackTrace(e);
        }
    }

    private void set(String key, Object value) {
        // Properties cannot hold null, so a null value removes the key, and a later get returns
        // null.
        if (value == null) {
            m_Props.remove(key);
        } else {
            // Values are stored as text: a File becomes its path and a Boolean becomes true or
            // false.
            m_Props.setProperty(key, value.toString());
        }
    }

    /** The .etw file of the project's workspace. */
    public String getWorkspace() {
        return m_Props.getProperty("workspace");
    }

    public void setWorkspace(String workspace) {
        set("workspace", workspace);
    }

    /** The .etd file of the UML project joined to this IDE project. */
    public File getAssociatedProject() {
        String path = m_Props.getProperty("associatedProject");

        return (path == null) ? null : new File(path);
    }

    public void setAssociatedProject(File project) {
        set("associatedProject", project);
    }

    /** @param save true to save the settings at once */
    public void setAssociatedProject(File project, boolean save) {
        setAssociatedProject(project);

        if (save) {
            save();
        }
    }

    public boolean isConnected() {
        // A missing key reads as true, so a project that was never saved counts as connected. Any
        // text other than true, ignoring case, reads as false.
        return Boolean.valueOf(m_Props.getProperty("connected", "true")).booleanValue();
    }

    public void setConnected(boolean connected) {
        set("connected", Boolean.valueOf(connected));
    }

    /** @param save true to save the settings at once */
    public void setConnected(boolean connected, boolean save) {
        setConnected(connected);

        if (save) {
            save();
        }
    }

    public String getPrimaryFileSystemRoot() {
        return m_Props.getProperty("primaryFileSystemRoot");
    }

    public void setPrimaryFileSystemRoot(String root) {
        set("primaryFileSystemRoot", root);
    }

    public void setUpgradable(boolean upgradable) {
        set("upgradable", Boolean.valueOf(upgradable));
    }

    public void setProjectVersion(String version) {
        set("projectVersion", version);
    }

    public String getDefaultXMIID() {
        return m_Props.getProperty("defaultXMIID");
    }

    public void setDefaultXMIID(String xmiid) {
        set("defaultXMIID", xmiid);
    }

    public void setProjectBaseDir(String dir) {
        set("projectBaseDir", dir);
    }
}
