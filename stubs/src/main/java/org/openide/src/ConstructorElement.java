/*
 * Stand-in for the IDE's Java source model (org.openide.src): a constructor, and the base of a
 * method.
 */
package org.openide.src;

public class ConstructorElement extends MemberElement {

    private MethodParameter[] parameters;

    public ConstructorElement(Identifier name, MethodParameter[] parameters, int modifiers) {
        super(name, modifiers);
        this.parameters = parameters;
    }

    public MethodParameter[] getParameters() {
        return parameters;
    }

    /**
     * Never throws SourceException, unlike the IDE's setParameters.
     */
    public void setParameters(MethodParameter[] newParameters) {
        MethodParameter[] old = parameters;
        parameters = newParameters;
        firePropertyChange("parameters", old, newParameters);
    }
}
