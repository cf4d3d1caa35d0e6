/*
 * Turns a type name, as written in a source, into a qualified name. It tries the source's
 * single-type imports, then java.lang, then its on-demand imports, and finally its own package;
 * the existence checks look at the class path and the mounted filesystems. normalize applies the
 * same resolution to Identifiers.
 */
package com.lanronia.netbeans;

import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.src.Identifier;
import org.openide.src.Import;
import org.openide.src.SourceElement;

/**
 * Resolves the type names of a source through its imports and package.
 */
public class TypeResolver {

    /**
     * The qualified name of a type name used in the source: a single-type import of that name,
     * then java.lang, then an existing class of an on-demand import's package, then a class of the
     * source or its package.
     */
    public String getQualifiedName(SourceElement src, String name) {
        int dot = name.indexOf('.');
        String first = (dot < 0) ? name : name.substring(0, dot);
        // For "Map.Entry", the first part "Map" is matched against the imports and ".Entry" is
        // added back to the result.
        String rest = (dot < 0) ? "" : name.substring(dot);
        Import[] imports = src.getImports();

        for (int i = 0; i < imports.length; i++) {
            Identifier id = imports[i].getIdentifier();
            if (!imports[i].isPackage() && id.getName().equals(first)) {
                return id.getFullName() + rest;
            }
        }

        // A dotted name that no import matches is taken as already qualified.
        if (dot > 0) {
            return name;
        }

        if (exists("java.lang." + name)) {
            return "java.lang." + name;
        }

        for (int i = 0; i < imports.length; i++) {
            String full = imports[i].getIdentifier().getFullName() + "." + name;
            if (imports[i].isPackage() && exists(full)) {
                return full;
            }
        }

        Identifier pkg = src.getPackage();
        // This last step has no existence check, and a name in the default package stays
        // unqualified.
        return (pkg == null) ? name : pkg.getFullName() + "." + name;
    }

    /** Whether the class is on the class path or a source in a mounted filesystem. */
    private static boolean exists(String className) {
        try {
            // Passing false only looks the class up, without initializing it.
            Class.forName(className, false, TypeResolver.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
        }

        FileSystem[] mounted = Repository.getDefault().toArray();
        for (int i = 0; i < mounted.length; i++) {
            // Dots become slashes, so "a.b.C" is looked for as a/b/C.java in each filesystem.
            if (mounted[i].findResource(className.replace('.', '/') + ".java") != null) {
                return true;
            }
        }

        return false;
    }

    /** The identifier with its name resolved; the same identifier when nothing changes. */
    public static Identifier normalize(SourceElement src, Identifier id) {
        String name = new TypeResolver().getQualifiedName(src, id.getFullName());

        // Returns the same object when resolution changes nothing, so callers can compare by
        // identity.
        return name.equals(id.getFullName()) ? id : Identifier.create(name, id.getSourceName());
    }
}
