/*
 * Copies the elements of an array into an ArrayList, whose own iterator meets IStrings.
 */
package com.lanronia.uml.core.support.umlsupport;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of strings, such as file names.
 */
public class Strings extends ArrayList implements IStrings {

    public Strings(String[] values) {
        super(Arrays.asList(values));
    }
}
