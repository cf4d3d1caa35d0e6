/*
 * Stand-in for the IDE's Java source model (org.openide.src): a field.
 */
package org.openide.src;

public class FieldElement extends MemberElement {

    private Type type;

    public FieldElement(Identifier name, Type type, int modifiers) {
        super(name, modifiers);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Never throws SourceException, unlike the IDE's setType.
     */
    public void setType(Type newType) {
        Type old = type;
        type = newType;
        firePropertyChange("type", old, newType);
    }
}
