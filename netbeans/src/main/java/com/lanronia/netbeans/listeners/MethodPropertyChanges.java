/*
 * Listens to method elements and turns a name, parameter or modifier change into one method
 * record. That record is added to the declaring class's record, which update sends. addTo and
 * detachFrom keep the elements being listened to as keys of a weak map.
 */
package com.lanronia.netbeans.listeners;

import com.lanronia.integration.Log;
import com.lanronia.integration.events.ClassInfo;
import com.lanronia.integration.events.EventManager;
import com.lanronia.integration.events.MethodInfo;
import com.lanronia.netbeans.GDEventUtilities;
import com.lanronia.netbeans.ProjectController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.WeakHashMap;

import org.openide.src.Element;
import org.openide.src.Identifier;
import org.openide.src.MethodElement;
import org.openide.src.MethodParameter;

/**
 * Carries a method's renames, parameter and modifier changes to the model. It keeps the methods
 * it listens to, so none gets it twice.
 */
public class MethodPropertyChanges implements PropertyChangeListener, ISmartListener {

    /**
     * Used as a set: the keys are the elements and the value is always Boolean.TRUE. Because the
     * keys are weak, the map itself never keeps an element alive.
     */
    private WeakHashMap m_Attached = new WeakHashMap();

    public synchronized void addTo(Element element) {
        // A second addTo for the same element does nothing, so its events are not delivered to
        // this listener twice.
        if (!m_Attached.containsKey(element)) {
            element.addPropertyChangeListener(this);
            m_Attached.put(element, Boolean.TRUE);
        }
    }

    public synchronized void detachFrom(Element element) {
        // remove returns non-null only if addTo registered the element, so detaching an element
        // never added leaves its listeners alone.
        if (m_Attached.remove(element) != null) {
            element.removePropertyChangeListener(this);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (!ProjectController.isProjectConnected() || EventManager.isRoundTripActive()) {
            return;
        }
        Log.entry("Entering function MethodPropertyChanges::propertyChange");

        MethodElement method = (MethodElement) evt.getSource();
        String name = method.getName().getName();
        String ret = method.getReturn().toString();
        // The current parameter types are the unchanged signature for a rename or modifier change,
        // and the new signature for a parameter change.
        String[] types = GDEventUtilities.getTypes(method.getParameters());
        MethodInfo change;

        if ("name".equals(evt.getPropertyName())) {
            change = new MethodInfo(1, ((Identifier) evt.getOldValue()).getName(), ret, types);
            change.setNewName(name);
        } else if ("parameters".equals(evt.getPropertyName())) {
            change = new MethodInfo(1, name, ret, GDEventUtilities.getTypes((MethodParameter[]) evt.getOldValue()));
            change.setNewParameters(types);
        } else if ("modifiers".equals(evt.getPropertyName())) {
            change = new MethodInfo(1, name, ret, types);
        } else {
            return;
        }

        change.setModifiers(new Integer(method.getModifiers()));

        ClassInfo info = new GDEventUtilities().createBasicClassInfo(method.getDeclaringClass(), 1);
        info.addMethod(change);
        info.update();
    }
}
