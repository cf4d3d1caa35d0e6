/*
 * Stand-in for the IDE's Java source model (org.openide.src): a type as written in the source.
 */
package org.openide.src;

public final class Type {

    private final String name;

    private Type(String name) {
        this.name = name;
    }

    /**
     * Unlike the IDE's parse, never throws IllegalArgumentException.
     */
    public static Type parse(String name) {
        return new Type(name.trim());
    }

    public boolean equals(Object o) {
        return (o instanceof Type) && name.equals(((Type) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
