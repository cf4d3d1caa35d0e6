/*
 * Listens to a field element and turns a name, type or modifier change into one member record.
 * That record is added to the declaring class's record, which update sends. Nothing is sent while
 * no project is connected or while a round trip is active.
 */
package com.lanronia.netbeans.listeners;

import com.lanronia.integration.Log;
import com.lanronia.integration.events.ClassInfo;
import com.lanronia.integration.events.EventManager;
import com.lanronia.integration.events.MemberInfo;
import com.lanronia.netbeans.GDEventUtilities;
import com.lanronia.netbeans.ProjectController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.src.FieldElement;
import org.openide.src.Identifier;

/**
 * Carries a field's renames, type and modifier changes to the model.
 */
public class FieldPropertyChanges implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        if (!ProjectController.isProjectConnected() || EventManager.isRoundTripActive()) {
            return;
        }
        Log.entry("Entering function FieldPropertyChanges::propertyChange");

        FieldElement field = (FieldElement) evt.getSource();
        String name = field.getName().getName();
        String type = field.getType().toString();
        MemberInfo member;

        if ("name".equals(evt.getPropertyName())) {
            // On a rename the record starts from the old name in the event and the current type.
            // For example, renaming count to total gives old name count and new name total.
            member = new MemberInfo(1, ((Identifier) evt.getOldValue()).getName(), type);
            member.setNewName(name);
        } else if ("type".equals(evt.getPropertyName())) {
            // On a type change the old type comes from the event's old value and the new type from
            // the element.
            member = new MemberInfo(1, name, evt.getOldValue().toString());
            member.setNewType(type);
        } else if ("modifiers".equals(evt.getPropertyName())) {
            member = new MemberInfo(1, name, type);
        } else {
            return;
        }

        // Every kind of change carries the field's current modifiers.
        member.setModifiers(new Integer(field.getModifiers()));

        ClassInfo info = new GDEventUtilities().createBasicClassInfo(field.getDeclaringClass(), 1);
        info.addMember(member);
        info.update();
    }
}
