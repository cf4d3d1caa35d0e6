package com.lanronia.netbeans.dialogs;

/**
 * Asks for the folder of a new project's workspace.
 */
public class ProjectLocationChooserDialog extends DirectoryMountDialog {
}
