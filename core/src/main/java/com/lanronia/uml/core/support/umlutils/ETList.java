package com.lanronia.uml.core.support.umlutils;

import java.util.ArrayList;

/**
 * A list as the back end hands it out.
 */
public class ETList extends ArrayList {
}
