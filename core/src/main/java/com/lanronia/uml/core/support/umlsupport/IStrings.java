/*
 * Lets callers walk a list of strings, such as file names, through an iterator alone.
 */
package com.lanronia.uml.core.support.umlsupport;

import java.util.Iterator;

/**
 * A list of strings, such as file names.
 */
public interface IStrings {

    Iterator iterator();
}
