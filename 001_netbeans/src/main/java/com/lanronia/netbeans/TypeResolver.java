package com.lanronia.netbeans;

import org.openide.src.Identifier;
import org.openide.src.Import;
import org.openide.src.SourceElement;

/**
 * Resolves the type names of a source through its imports and package.
 */
public class TypeResolver {

    /**
     * The qualified name of a type name used in the source: a single-type import of that name,
     * then java.lang, then a class of the source or its package.
     */
    public String getQualifiedName(SourceElement src, String name) {
        int dot = name.indexOf('.');
        String first = (dot < 0) ? name : name.substring(0, dot);
        String rest = (dot < 0) ? "" : name.substring(dot);
        Import[] imports = src.getImports();

        for (int i = 0; i < imports.length; i++) {
            Identifier id = imports[i].getIdentifier();
            if (!imports[i].isPackage() && id.getName().equals(first)) {
                return id.getFullName() + rest;
            }
        }

        if (dot > 0) {
            return name;
        }

        try {
            Class.forName("java.lang." + name);
            return "java.lang." + name;
        } catch (ClassNotFoundException e) {
        }

        Identifier pkg = src.getPackage();
        return (pkg == null) ? name : pkg.getFullName() + "." + name;
    }

    /** The identifier with its name resolved; the same identifier when nothing changes. */
    public static Identifier normalize(SourceElement src, Identifier id) {
        String name = new TypeResolver().getQualifiedName(src, id.getFullName());

        return name.equals(id.getFullName()) ? id : Identifier.create(name, id.getSourceName());
    }
}
