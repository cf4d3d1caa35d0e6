/*
 * Keeps the registry name of the SCM dispatcher in one place, so registering and looking it up
 * agree.
 */
package com.lanronia.uml.core.eventframework;

/**
 * The names under which the event dispatchers are registered.
 */
public class EventDispatchNameKeeper {

    public static String SCM() {
        return "SCMDispatcher";
    }
}
