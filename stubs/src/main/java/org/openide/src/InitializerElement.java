/*
 * Stand-in for the IDE's Java source model (org.openide.src): an initializer block.
 */
package org.openide.src;

public class InitializerElement extends Element {

    private final boolean isStatic;

    public InitializerElement(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public boolean isStatic() {
        return isStatic;
    }
}
