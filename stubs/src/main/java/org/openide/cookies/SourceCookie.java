/*
 * Stand-in for the IDE's source cookie, which no registry serves: how a Java file's DataObject
 * hands out its source elements.
 */
package org.openide.cookies;

import org.openide.nodes.Node;
import org.openide.src.SourceElement;

public interface SourceCookie extends Node.Cookie {

    SourceElement getSource();
}
