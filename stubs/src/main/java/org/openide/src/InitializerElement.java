/*
 * Stand-in for the IDE's Java source model (org.openide.src): an initializer block.
 */
package org.openide.src;

public class InitializerElement extends Element {
}
