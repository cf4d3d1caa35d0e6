/*
 * Provides small static helpers over the IDE's singletons (the current project, the main window,
 * the window registry and the round-trip queue), plus name helpers. getTypeQualifiedName gives a
 * class's name relative to its package, which is how GDEventUtilities names its records.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.RoundTripSource;
import com.lanronia.integration.events.ClassInfo;

import java.awt.Frame;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.netbeans.modules.projects.CurrentProjectNode;
import org.openide.src.ClassElement;
import org.openide.src.Identifier;
import org.openide.windows.WindowManager;

/**
 * Helpers for reaching the IDE.
 */
public class NBUtils {

    /** The name of the current IDE project. */
    public static String getProjectName() {
        return CurrentProjectNode.getDefault().getName();
    }

    public static Frame getMainFrame() {
        return WindowManager.getDefault().getMainWindow();
    }

    /** Shows an error message of the module's bundle. */
    public static void showErrCode(String textKey, Object[] args, String titleKey) {
        JOptionPane.showMessageDialog(getMainFrame(), DescribeModule.getString(textKey, args), DescribeModule.getString(titleKey),
                                      JOptionPane.ERROR_MESSAGE);
    }

    /** The opened view of the class, or null. */
    public static Object getComponent(Class type) {
        // Returns the first opened component that is an instance of the type, subclasses included,
        // in the registry's iteration order.
        Iterator it = WindowManager.getDefault().getRegistry().getOpened().iterator();

        while (it.hasNext()) {
            Object tc = it.next();
            if (type.isInstance(tc)) {
                return tc;
            }
        }

        return null;
    }

    /** The file name without its extension. */
    public static String stripExt(String name) {
        int dot = name.lastIndexOf('.');

        // dot > 0 keeps a name whose only dot comes first: ".project" stays whole, "A.java"
        // becomes "A" and "a.b.java" becomes "a.b".
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /** Queues the change for the model on the round-trip queue. */
    public static void update(ClassInfo info) {
        GDProSupport.getGDProSupport().getRoundtripQueue().queueRunnable(new RoundTripSource.RoundtripThread(info));
    }

    /**
     * The name of a class within its package, with its enclosing classes: "Outer.Inner".
     */
    public static String getTypeQualifiedName(String pkg, Identifier id, ClassElement clazz) {
        String full = id.getFullName();

        // A full name inside the package loses the package prefix: package "p" with
        // "p.Outer.Inner" gives "Outer.Inner".
        if ((pkg.length() > 0) && full.startsWith(pkg + ".")) {
            return full.substring(pkg.length() + 1);
        }

        // An unqualified simple name gets each enclosing class prefixed, the innermost one first,
        // so Inner declared in Outer gives "Outer.Inner".
        if (!id.isQualified()) {
            StringBuffer name = new StringBuffer(full);

            for (ClassElement outer = clazz.getDeclaringClass(); outer != null; outer = outer.getDeclaringClass()) {
                name.insert(0, outer.getName().getName() + ".");
            }

            return name.toString();
        }

        // A qualified name outside the package, or any qualified name when the package is empty,
        // is returned unchanged.
        return full;
    }
}
