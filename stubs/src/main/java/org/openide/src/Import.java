/*
 * Stand-in for the IDE's Java source model (org.openide.src): an import of a class or a package.
 */
package org.openide.src;

public final class Import {

    private final Identifier identifier;
    private final boolean isPackage;

    public Import(Identifier identifier, boolean isPackage) {
        this.identifier = identifier;
        this.isPackage = isPackage;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public boolean isPackage() {
        return isPackage;
    }

    public boolean equals(Object o) {
        return (o instanceof Import) && identifier.equals(((Import) o).identifier) && (isPackage == ((Import) o).isPackage);
    }

    public int hashCode() {
        return identifier.hashCode();
    }

    public String toString() {
        return "import " + identifier.getFullName() + (isPackage ? ".*;" : ";");
    }
}
