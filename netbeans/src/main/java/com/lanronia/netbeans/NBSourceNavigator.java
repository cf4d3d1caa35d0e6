package com.lanronia.netbeans;

/**
 * Takes the user from a model element to its source in the IDE; the back end keeps it.
 */
public class NBSourceNavigator {
}
