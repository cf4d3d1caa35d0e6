/*
 * Holds a project's settings, tagged values, diagrams and classifiers in memory and moves them to
 * and from a flat Properties file. load builds a new Project and fills it from the keys; save
 * rebuilds every key from memory and overwrites the file. Every setter marks the project dirty
 * until the next successful save. Classifiers are keyed by qualified name, and rename and remove
 * act on a class and on every class nested in it, found by name prefix.
 */
package com.lanronia.uml.core.metamodel.structure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * A UML project and its model, kept in a .etd file of java.util.Properties: the project's own
 * keys, "tag|name", "diagram|name" (its kind), and "class|qualified name|attribute" for each
 * classifier, with "field|", "method|" and "ctor|" entries for its members.
 */
public class Project implements IProject {

    /**
     * Written into each saved file; load does not read it.
     */
    public static final String VERSION = "6.0";

    private String m_Name;
    private File m_File;
    private String m_XMIID;
    private String m_SourceDir = "";
    private String m_BaseDirectory;
    private Properties m_Tags = new Properties();
    /**
     * Maps each diagram name to its kind as an Integer, in insertion order.
     */
    private LinkedHashMap m_Diagrams = new LinkedHashMap();
    /**
     * Maps each qualified name to its Classifier, in insertion order, which is also the order in
     * which save writes them.
     */
    private LinkedHashMap m_Classifiers = new LinkedHashMap();
    /**
     * Set by the constructor and by every change, cleared by load and by a successful save;
     * Workspace.isDirty reads it.
     */
    private boolean m_Dirty;

    /** A new project, with a new XMI id, whose file lies in baseDirectory. */
    public Project(String name, String baseDirectory) {
        m_Name = name;
        m_BaseDirectory = baseDirectory;
        m_File = new File(baseDirectory, name + ".etd").getAbsoluteFile();
        m_XMIID = "DCE." + UUID.randomUUID();
        m_Dirty = true;
    }

    /** Reads a project file, of the current format or an older one. */
    public static Project load(File file) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }

        String name = props.getProperty("name");
        if (name == null) {
            throw new IOException(file + " is not a project file");
        }

        // Without a stored baseDirectory, the file's own folder serves. The project made here gets
        // a fresh id and a dirty flag, which the next lines and the end of load overwrite.
        Project p = new Project(name, props.getProperty("baseDirectory", file.getAbsoluteFile().getParent()));
        // The file the project was read from, not baseDirectory/name.etd, stays its file, so a
        // later save writes back to the same place.
        p.m_File = file.getAbsoluteFile();
        p.m_XMIID = props.getProperty("xmiid", p.m_XMIID);
        p.m_SourceDir = props.getProperty("sourceDir", "");

        Iterator keys = props.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = props.getProperty(key);
            // With a limit of 4, "class|shop.Cart|method|add(int)" splits into "class",
            // "shop.Cart", "method" and "add(int)". Keys without a bar, such as "name" or
            // "version", give a single part and match none of the branches.
            String[] parts = key.split("\\|", 4);

            if (parts[0].equals("tag")) {
                p.m_Tags.setProperty(parts[1], value);
            } else if (parts[0].equals("diagram")) {
                p.m_Diagrams.put(parts[1], Integer.valueOf(value));
            } else if (parts[0].equals("class")) {
                p.readClassifier(parts, value);
            }
        }

        // The constructor marked the project dirty, but a project just read has nothing unsaved,
        // so the flag is cleared last.
        p.m_Dirty = false;
        return p;
    }

    private void readClassifier(String[] parts, String value) {
        // One classifier's entries arrive in any order, so the first of them creates it under its
        // qualified name with an empty package; its "name" and "package" entries later put the
        // real values in place.
        Classifier c = (Classifier) m_Classifiers.get(parts[1]);

        if (c == null) {
            c = new Classifier("", parts[1]);
            m_Classifiers.put(parts[1], c);
        }

        String attr = parts[2];
        // Unknown attributes are skipped. An interface entry carries the interface name in the
        // fourth part of the key, and a member entry keeps its value as written, such as "1 int".
        if (attr.equals("name")) c.name = value;
        else if (attr.equals("package")) c.packageName = value;
        else if (attr.equals("modifiers")) c.modifiers = Integer.parseInt(value);
        else if (attr.equals("comment")) c.comment = value;
        else if (attr.equals("superclass")) c.superclass = value;
        else if (attr.equals("file")) c.fileName = value;
        else if (attr.equals("interface")) c.interfaces.add(parts[3]);
        else if (attr.equals("field")) c.fields.put(parts[3], value);
        else if (attr.equals("method")) c.methods.put(parts[3], value);
        else if (attr.equals("ctor")) c.constructors.put(parts[3], value);
    }

    /** Writes the project in the current format. */
    public void save() throws IOException {
        Properties props = new Properties();
        props.setProperty("version", VERSION);
        props.setProperty("name", m_Name);
        props.setProperty("xmiid", m_XMIID);
        props.setProperty("sourceDir", m_SourceDir);
        props.setProperty("baseDirectory", m_BaseDirectory);

        Iterator it = m_Tags.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            props.setProperty("tag|" + key, m_Tags.getProperty(key));
        }

        it = m_Diagrams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            props.setProperty("diagram|" + e.getKey(), e.getValue().toString());
        }

        it = m_Classifiers.values().iterator();
        while (it.hasNext()) {
            Classifier c = (Classifier) it.next();
            // Each classifier is written under its current qualified name, so one renamed in
            // memory is saved under its new key.
            String key = "class|" + c.getQualifiedName() + "|";
            props.setProperty(key + "name", c.name);
            props.setProperty(key + "package", c.packageName);
            props.setProperty(key + "modifiers", String.valueOf(c.modifiers));
            if (c.comment != null) props.setProperty(key + "comment", c.comment);
            if (c.superclass != null) props.setProperty(key + "superclass", c.superclass);
            if (c.fileName != null) props.setProperty(key + "file", c.fileName);
            for (int i = 0; i < c.interfaces.size(); i++) {
                // The interface name goes into the key with an empty value, matching how
                // readClassifier takes it from the fourth part.
                props.setProperty(key + "interface|" + c.interfaces.get(i), "");
            }
            writeMembers(props, key + "field|", c.fields);
            writeMembers(props, key + "method|", c.methods);
            writeMembers(props, key + "ctor|", c.constructors);
        }

        // The folder is created first so that a project in a new base directory can be written; if
        // writing throws, the dirty flag stays set.
        m_File.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(m_File);
        try {
            props.store(out, "UML project");
        } finally {
            out.close();
        }

        m_Dirty = false;
    }

    /**
     * Writes one property per member, prefix plus key: the prefix "class|shop.Cart|method|" and
     * the entry add(int) = "1 void" give "class|shop.Cart|method|add(int)=1 void".
     */
    private static void writeMembers(Properties props, String prefix, Map members) {
        Iterator it = members.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            props.setProperty(prefix + e.getKey(), e.getValue().toString());
        }
    }

    public String getName() {
        return m_Name;
    }

    public String getFileName() {
        return m_File.toString();
    }

    public String getXMIID() {
        return m_XMIID;
    }

    public String getSourceDir() {
        return m_SourceDir;
    }

    public void setSourceDir(String dir) {
        m_SourceDir = dir;
        m_Dirty = true;
    }

    public String getBaseDirectory() {
        return m_BaseDirectory;
    }

    public void setTaggedValue(String name, String value) {
        m_Tags.setProperty(name, value);
        m_Dirty = true;
    }

    /** Diagram names and their kinds. */
    public Map getDiagrams() {
        return m_Diagrams;
    }

    public void addDiagram(String name, int kind) {
        m_Diagrams.put(name, new Integer(kind));
        m_Dirty = true;
    }

    public Classifier getClassifier(String qualifiedName) {
        return (Classifier) m_Classifiers.get(qualifiedName);
    }

    public void putClassifier(Classifier c) {
        m_Classifiers.put(c.getQualifiedName(), c);
        m_Dirty = true;
    }

    /** Removes the classifier and the classes nested in it. */
    public void removeClassifier(String qualifiedName) {
        // Keys are gathered before anything is removed, since the map must not change while its
        // key set is being iterated; removing "shop.Cart" also removes "shop.Cart.Item".
        ArrayList nested = nestedKeys(qualifiedName);

        for (int i = 0; i < nested.size(); i++) {
            m_Classifiers.remove(nested.get(i));
        }

        m_Dirty = true;
    }

    /** Renames a classifier and the classes nested in it. */
    public void renameClassifier(String qualifiedName, String newPackage, String newName) {
        ArrayList nested = nestedKeys(qualifiedName);
        ArrayList moved = new ArrayList();
        // qualifiedName must name a stored classifier, since its name length is read here. That
        // length marks where the outer name ends in each nested name. Renaming "shop.Cart" to
        // package "store" and name "Basket" turns "Cart.Item" into "Basket.Item", stored as
        // "store.Basket.Item".
        int oldLength = getClassifier(qualifiedName).name.length();

        for (int i = 0; i < nested.size(); i++) {
            Classifier c = (Classifier) m_Classifiers.remove(nested.get(i));
            c.packageName = newPackage;
            c.name = newName + c.name.substring(oldLength);
            moved.add(c);
        }

        // Every entry is removed before any is put back, so a new key equal to an old key still
        // waiting in the list is never inserted and then removed again. putClassifier works out
        // each key afresh and marks the project dirty.
        for (int i = 0; i < moved.size(); i++) {
            putClassifier((Classifier) moved.get(i));
        }
    }

    private ArrayList nestedKeys(String qualifiedName) {
        ArrayList res = new ArrayList();
        Iterator it = m_Classifiers.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            // The added dot keeps "shop.Cart" from matching "shop.CartLine".
            if (key.equals(qualifiedName) || key.startsWith(qualifiedName + ".")) {
                res.add(key);
            }
        }

        return res;
    }

    public boolean isDirty() {
        return m_Dirty;
    }

    /**
     * Lets callers mark the project as saved or changed without going through save or a setter.
     */
    public void setDirty(boolean dirty) {
        m_Dirty = dirty;
    }

    public String toString() {
        return m_Name;
    }
}
