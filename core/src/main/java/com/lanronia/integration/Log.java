/*
 * Static helpers that write to standard output or standard error. The debug property is read on
 * every call, so setting it while the program runs turns tracing on or off at once.
 */
package com.lanronia.integration;

/**
 * Writes the module's trace as plain lines. Entry, exit and progress lines are written only
 * while the system property lanronia.debug is true; errors always are.
 */
public class Log {

    private static boolean isTracing() {
        // Boolean.getBoolean is true only when the property's text is "true", ignoring case; an
        // unset property or any other value means no trace.
        return Boolean.getBoolean("lanronia.debug");
    }

    public static void entry(String msg) {
        if (isTracing()) {
            System.out.println("> " + msg);
        }
    }

    public static void exit(String msg) {
        if (isTracing()) {
            System.out.println("< " + msg);
        }
    }

    public static void out(String msg) {
        if (isTracing()) {
            System.out.println(msg);
        }
    }

    public static void err(String msg) {
        System.err.println("ERROR: " + msg);
    }

    /** Reports a state that the code holds to be impossible. */
    public static void impossible(String msg) {
        System.err.println("IMPOSSIBLE: " + msg);
    }

    public static void stackTrace(Throwable t) {
        t.printStackTrace();
    }
}
