/*
 * Stand-in for the IDE's Java source model (org.openide.src): the Javadoc comment of an element.
 */
package org.openide.src;

public final class JavaDoc {

    private final String text;

    public JavaDoc(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
