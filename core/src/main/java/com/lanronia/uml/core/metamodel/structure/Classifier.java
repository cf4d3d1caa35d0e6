/*
 * A plain data holder for one class or interface of a project's model. Project reads and writes
 * its public fields directly and stores it under getQualifiedName, so changing name or packageName
 * changes that key.
 */
package com.lanronia.uml.core.metamodel.structure;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A class or interface of a project's model. Fields are known by name, methods and
 * constructors by signature ("name(type,type)"), each with its modifiers and (return) type.
 */
public class Classifier {

    /** The name within its package; nested classes are "Outer.Inner". */
    public String name;
    public String packageName;
    public int modifiers;
    public String comment;
    /** The qualified name of the superclass, or null. */
    public String superclass;
    public String fileName;
    /** Qualified names of the interfaces. */
    public ArrayList interfaces = new ArrayList();
    /** Member keys map to their modifiers and type, as "1 int". */
    public LinkedHashMap fields = new LinkedHashMap();
    public LinkedHashMap methods = new LinkedHashMap();
    public LinkedHashMap constructors = new LinkedHashMap();

    public Classifier(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    /** The package and name, as in "shop.Cart.Item". */
    public String getQualifiedName() {
        return qualify(packageName, name);
    }

    /**
     * A null or empty package yields the bare name: qualify("", "Cart") gives "Cart", and
     * qualify("shop", "Cart.Item") gives "shop.Cart.Item".
     */
    public static String qualify(String pkg, String name) {
        return ((pkg == null) || (pkg.length() == 0)) ? name : pkg + "." + name;
    }
}
