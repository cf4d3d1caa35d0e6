/*
 * Lets a listener attach itself to, and detach itself from, an element while tracking the elements
 * it holds.
 */
package com.lanronia.netbeans.listeners;

import org.openide.src.Element;

/**
 * A listener that knows the elements it listens to, so it is never attached twice.
 */
public interface ISmartListener {

    void addTo(Element element);

    void detachFrom(Element element);
}
