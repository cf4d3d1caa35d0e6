/*
 * Listens to a constructor element and turns a parameter or modifier change into one constructor
 * record. That record is added to the declaring class's record, which update then sends. Events
 * are dropped while no project is connected or while EventManager reports a round trip in
 * progress.
 */
package com.lanronia.netbeans.listeners;

import com.lanronia.integration.Log;
import com.lanronia.integration.events.ClassInfo;
import com.lanronia.integration.events.ConstructorInfo;
import com.lanronia.integration.events.EventManager;
import com.lanronia.netbeans.GDEventUtilities;
import com.lanronia.netbeans.ProjectController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.src.ConstructorElement;
import org.openide.src.MethodParameter;

/**
 * Carries a constructor's parameter and modifier changes to the model.
 */
public class ConstructorPropertyChanges implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        if (!ProjectController.isProjectConnected() || EventManager.isRoundTripActive()) {
            return;
        }
        Log.entry("Entering function ConstructorPropertyChanges::propertyChange");

        ConstructorElement ctor = (ConstructorElement) evt.getSource();
        GDEventUtilities util = new GDEventUtilities();
        ClassInfo info = util.createBasicClassInfo(ctor.getDeclaringClass(), 1);
        ConstructorInfo change;

        if ("parameters".equals(evt.getPropertyName())) {
            // The old parameter types come from the event's old value and the new ones from the
            // element itself. The record therefore carries the signature from before the change as
            // well as after it.
            change = new ConstructorInfo(1, ctor.getDeclaringClass().getName().getName(),
                                         GDEventUtilities.getTypes((MethodParameter[]) evt.getOldValue()));
            change.setNewParameters(GDEventUtilities.getTypes(ctor.getParameters()));
            change.setModifiers(new Integer(ctor.getModifiers()));
        } else if ("modifiers".equals(evt.getPropertyName())) {
            // A modifier change needs no old signature, so the utility builds the record from the
            // element as it is now.
            change = util.createConstructorInfo(info, ctor, 1);
        } else {
            // Any other property sends nothing.
            return;
        }

        info.addConstructor(change);
        info.update();
    }
}
