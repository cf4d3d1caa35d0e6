/*
 * Stand-in for the drawing library's print setup, which no registry serves: the settings that the
 * print-setup dialog edits.
 */
package com.tomsawyer.editor.export;

public class TSEPrintSetup {
}
