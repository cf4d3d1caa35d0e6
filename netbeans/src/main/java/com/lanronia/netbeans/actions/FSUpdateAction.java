/*
 * Reverse engineers every .java file of the writable filesystems. performAction collects the
 * files, and reverseEngineer queues a new-class record for each class in a source. It also
 * attaches listeners that follow later edits. The action runs synchronously on the caller's
 * thread.
 */
package com.lanronia.netbeans.actions;

import com.lanronia.integration.Log;
import com.lanronia.netbeans.GDEventUtilities;
import com.lanronia.netbeans.NBFileUtils;
import com.lanronia.netbeans.NBUtils;
import com.lanronia.netbeans.ProjectController;
import com.lanronia.netbeans.listeners.ClassPropertyChanges;
import com.lanronia.netbeans.listeners.SourcePropertyChanges;

import java.util.Collection;
import java.util.Iterator;

import org.openide.cookies.SourceCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.src.ClassElement;
import org.openide.src.SourceElement;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Reverse engineers the Java files of the writable filesystems into the model.
 */
public class FSUpdateAction extends CallableSystemAction {

    /**
     * One listener is shared by every source, so it can be removed and added again by identity.
     */
    private static final SourcePropertyChanges sm_SourceListener = new SourcePropertyChanges();

    /**
     * Sends each class of the files to the model and attaches the listeners that carry later
     * edits there.
     *
     * @param files FileObjects of Java sources
     */
    public static void reverseEngineer(Collection files) {
        GDEventUtilities util = new GDEventUtilities();
        Iterator it = files.iterator();

        while (it.hasNext()) {
            try {
                DataObject dobj = DataObject.find((FileObject) it.next());
                SourceCookie cookie = (SourceCookie) dobj.getCookie(SourceCookie.class);

                // Files whose DataObject offers no SourceCookie are skipped.
                if (cookie != null) {
                    SourceElement src = cookie.getSource();
                    ClassElement[] classes = src.getClasses();

                    for (int i = 0; i < classes.length; i++) {
                        NBUtils.update(util.createNewClassInfo(classes[i]));
                    }

                    new ClassPropertyChanges().addClassMemberListeners(classes, false);
                    // Removing the listener first keeps a second run from attaching it to the same
                    // source twice.
                    src.removePropertyChangeListener(sm_SourceListener);
                    src.addPropertyChangeListener(sm_SourceListener);
                }
            } catch (Exception e) {
                // A failing file is logged, and the loop goes on with the next one.
                Log.stackTrace(e);
            }
        }
    }

    public void performAction() {
        reverseEngineer(NBFileUtils.findJavaFiles(ProjectController.getWritableFileSystems()));
    }

    public String getName() {
        return "Reverse Engineer";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        // false makes the IDE run performAction on the calling thread instead of a separate one.
        return false;
    }
}
