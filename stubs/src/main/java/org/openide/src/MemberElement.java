/*
 * Stand-in for the IDE's Java source model (org.openide.src): a named member of a class.
 */
package org.openide.src;

public abstract class MemberElement extends Element {

    private Identifier name;
    private int modifiers;
    ClassElement declaringClass;

    protected MemberElement(Identifier name, int modifiers) {
        this.name = name;
        this.modifiers = modifiers;
    }

    public Identifier getName() {
        return name;
    }

    /**
     * Never throws SourceException, unlike the IDE's setName and setModifiers.
     */
    public void setName(Identifier newName) {
        Identifier old = name;
        name = newName;
        firePropertyChange("name", old, newName);
    }

    public int getModifiers() {
        return modifiers;
    }

    public void setModifiers(int mod) {
        int old = modifiers;
        modifiers = mod;
        firePropertyChange("modifiers", new Integer(old), new Integer(mod));
    }

    public ClassElement getDeclaringClass() {
        return declaringClass;
    }
}
