/*
 * Tracks the open Describe view in a static field that is set when a view opens and cleared only
 * when that same view closes, so an older view closing later does not clear a newer one.
 */
package com.lanronia.netbeans;

/**
 * The Describe view, which shows the model's elements.
 */
public class GDDescribeComponent extends DescribeTopComponent {

    private static GDDescribeComponent sm_Instance;

    /** The open Describe view, or null. */
    public static GDDescribeComponent getInstance() {
        return sm_Instance;
    }

    protected void componentOpened() {
        sm_Instance = this;
    }

    protected void componentClosed() {
        if (sm_Instance == this) {
            sm_Instance = null;
        }
    }
}
