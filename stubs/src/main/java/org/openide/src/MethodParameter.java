/*
 * Stand-in for the IDE's Java source model (org.openide.src): a parameter of a method or
 * constructor.
 */
package org.openide.src;

public final class MethodParameter {

    private final String name;
    private final Type type;

    /**
     * isFinal is ignored here; the IDE's class reports it by isFinal().
     */
    public MethodParameter(String name, Type type, boolean isFinal) {
        this.name = name;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** Compares the types, and the names too unless onlyType is true. */
    public boolean compareTo(MethodParameter par, boolean onlyType, boolean source) {
        return type.equals(par.type) && (onlyType || name.equals(par.name));
    }
}
