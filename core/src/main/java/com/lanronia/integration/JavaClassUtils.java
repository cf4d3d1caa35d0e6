/*
 * Splits qualified Java names into package and class parts by letter case alone, following the
 * rule in the class comment rather than looking any class up. It also writes tagged values to a
 * project and sends moved class files to source control.
 */
package com.lanronia.integration;

import com.lanronia.integration.events.ClassInfo;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;
import com.lanronia.uml.core.support.umlsupport.Strings;
import com.lanronia.uml.ui.support.ProductHelper;
import com.lanronia.uml.ui.support.scmintegration.ISCMIntegrator;
import com.lanronia.uml.ui.support.scmintegration.SCMItemGroup;
import com.lanronia.uml.ui.support.scmintegration.SCMOptions;

/**
 * Helpers for Java class names and for the files of Java classes. In a qualified name the
 * package parts start in lower case and the class parts in upper case.
 */
public class JavaClassUtils {

    /** The outermost class of a name such as "a.b.Outer$Inner": "Outer". */
    public static String getOuterClassName(String name) {
        // Only the last dot-separated part is used. "a.b.Outer$Inner" gives "Outer$Inner" and then
        // the text before the first '$', which is "Outer"; a dotted "a.b.Outer.Inner" gives
        // "Inner".
        String simple = name.substring(name.lastIndexOf('.') + 1);
        int dollar = simple.indexOf('$');

        return (dollar < 0) ? simple : simple.substring(0, dollar);
    }

    /** The package of a qualified name: "a.b" of "a.b.Outer.Inner". */
    public static String getPackageName(String name) {
        int pos = firstClassPart(name);

        // pos is the index just after a dot, so pos - 1 drops that dot. For "a.b.Outer.Inner" pos
        // is 4, which gives "a.b"; pos 0 means the name starts with a class part and has no
        // package.
        return (pos == 0) ? "" : name.substring(0, pos - 1);
    }

    /** The class part of a qualified name: "Outer.Inner" of "a.b.Outer.Inner". */
    public static String getFullInnerClassName(String name) {
        return name.substring(firstClassPart(name));
    }

    /**
     * Walks the parts in turn and returns the index of the first one starting in upper case, so
     * "a.b.Outer.Inner" gives 4. If no part does, it returns the start of the last part: "a.b.c"
     * gives 4, and an empty name gives 0.
     */
    private static int firstClassPart(String name) {
        int start = 0;

        while (start < name.length()) {
            if (Character.isUpperCase(name.charAt(start))) {
                return start;
            }

            int dot = name.indexOf('.', start);
            if (dot < 0) {
                break;
            }
            start = dot + 1;
        }

        return name.lastIndexOf('.') + 1;
    }

    /**
     * The cast requires the Project implementation of IProject.
     */
    public static void setTaggedValue(IProject project, String name, String value) {
        ((Project) project).setTaggedValue(name, value);
    }

    /**
     * A class moved to a new file: the new file is added to source control when the project's
     * files are under it and the name changed.
     */
    public static void checkInNewFile(ClassInfo oldClass, ClassInfo newClass, String oldFile) {
        ISCMIntegrator gator = ProductHelper.getSCMIntegrator();
        String newFile = newClass.getFilename();

        Log.out("checkInNewFile: " + oldFile + " -> " + newFile);

        // Nothing is sent when either file name is unknown or the class stayed in the same file;
        // the feature number is passed on as it is, and the class name travels in the options.
        if ((oldFile != null) && (newFile != null) && !oldFile.equals(newFile)) {
            gator.executeFeature(11, new SCMItemGroup(new Strings(new String[] { newFile })), new SCMOptions(newClass.getName()));
        }
    }
}
