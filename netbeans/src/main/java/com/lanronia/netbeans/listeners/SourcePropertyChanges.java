/*
 * When a source's classes property changes, compares the old and new class arrays. A class found
 * only in the new array is sent as new and gets member listeners; a class found only in the old
 * array is sent as removed and loses them. During a round trip the model updates are skipped, but
 * listeners are still attached or detached.
 */
package com.lanronia.netbeans.listeners;

import com.lanronia.integration.Log;
import com.lanronia.integration.events.EventManager;
import com.lanronia.netbeans.GDEventUtilities;
import com.lanronia.netbeans.ProjectController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import org.openide.src.ClassElement;

/**
 * Carries the top-level classes added to or removed from a source to the model, and attaches
 * or detaches their ClassPropertyChanges. It holds the lock of this class, as class renames do.
 */
public class SourcePropertyChanges implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        if (!"classes".equals(evt.getPropertyName()) || !ProjectController.isProjectConnected()) {
            return;
        }
        Log.entry("Entering function SourcePropertyChanges::propertyChange");

        // The class object is the lock, so two source events, or any other code locking this
        // class, never run their diffs at the same time.
        synchronized (SourcePropertyChanges.class) {
            // Wrapping the arrays as lists lets contains test membership by equals, so a class
            // present in both arrays is neither added nor removed.
            List old = Arrays.asList((Object[]) evt.getOldValue());
            List cur = Arrays.asList((Object[]) evt.getNewValue());
            GDEventUtilities util = new GDEventUtilities();

            for (int i = 0; i < cur.size(); i++) {
                ClassElement c = (ClassElement) cur.get(i);
                if (!old.contains(c)) {
                    if (!EventManager.isRoundTripActive()) {
                        util.createNewClassInfo(c).update();
                    }
                    new ClassPropertyChanges().addClassMemberListeners(c, false);
                }
            }

            for (int i = 0; i < old.size(); i++) {
                ClassElement c = (ClassElement) old.get(i);
                if (!cur.contains(c)) {
                    if (!EventManager.isRoundTripActive()) {
                        util.createBasicClassInfo(c, 2).update();
                    }
                    new ClassPropertyChanges().removeClassMemberListeners(c);
                }
            }
        }
    }
}
