/*
 * Passes an empty type to MethodInfo, since a constructor has none, together with its class's name
 * and its parameter types.
 */
package com.lanronia.integration.events;

/**
 * A change to a constructor; it is named after its class.
 */
public class ConstructorInfo extends MethodInfo {

    public ConstructorInfo(int transaction, String name, String[] parameters) {
        super(transaction, name, "", parameters);
    }
}
