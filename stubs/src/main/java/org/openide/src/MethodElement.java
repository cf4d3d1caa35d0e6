/*
 * Stand-in for the IDE's Java source model (org.openide.src): a method.
 */
package org.openide.src;

public class MethodElement extends ConstructorElement {

    private Type returnType;

    public MethodElement(Identifier name, MethodParameter[] parameters, Type returnType, int modifiers) {
        super(name, parameters, modifiers);
        this.returnType = returnType;
    }

    public Type getReturn() {
        return returnType;
    }
}
