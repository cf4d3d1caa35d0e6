/*
 * Stand-in for the IDE's Java source model (org.openide.src), which no registry serves.
 * An identifier: a full (dotted) name and the name as it is spelled in the source.
 */
package org.openide.src;

public final class Identifier {

    private final String fullName;
    private final String sourceName;

    private Identifier(String fullName, String sourceName) {
        this.fullName = fullName;
        this.sourceName = sourceName;
    }

    public static Identifier create(String name) {
        return new Identifier(name, name);
    }

    public static Identifier create(String fullName, String sourceName) {
        return new Identifier(fullName, sourceName);
    }

    /** The last part of the full name. */
    public String getName() {
        return fullName.substring(fullName.lastIndexOf('.') + 1);
    }

    public String getFullName() {
        return fullName;
    }

    /** The full name less its last part; "" when it has none. */
    public String getQualifier() {
        int pos = fullName.lastIndexOf('.');
        return (pos < 0) ? "" : fullName.substring(0, pos);
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isQualified() {
        return fullName.indexOf('.') >= 0;
    }

    /** Compares the source names when source is true, else the full names. */
    public boolean compareTo(Identifier id, boolean source) {
        return source ? sourceName.equals(id.sourceName) : fullName.equals(id.fullName);
    }

    public boolean equals(Object o) {
        return (o instanceof Identifier) && fullName.equals(((Identifier) o).fullName);
    }

    public int hashCode() {
        return fullName.hashCode();
    }

    public String toString() {
        return sourceName;
    }
}
