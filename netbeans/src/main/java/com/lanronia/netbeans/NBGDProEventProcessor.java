/*
 * Moves and deletes source files for the model. When the IDE knows a file, the work goes through
 * its FileObjects and DataObjects; otherwise it goes through java.io.File. I/O failures are
 * logged, not thrown.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.Log;

import java.io.File;
import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;

/**
 * Carries out the model's changes to source files through the mounted filesystems.
 */
public class NBGDProEventProcessor {

    private static FileObject find(File file) {
        // Returns the first FileObject of any mounted filesystem that holds the file, or null when
        // none does.
        FileObject[] fos = FileUtil.fromFile(file);

        return (fos.length > 0) ? fos[0] : null;
    }

    /** Moves a source file, creating the folders of its new place. */
    public void moveFile(String oldFile, String newFile) {
        Log.entry("Entering function NBGDProEventProcessor::moveFile");

        File to = new File(newFile);
        FileObject fo = find(new File(oldFile));

        try {
            // Creates the target folder and any missing parent folders before the move.
            FileObject folder = FileUtil.createFolder(to.getParentFile());

            if ((fo == null) || (folder == null)) {
                // Falls back to a plain java.io rename when the file or the target folder is not
                // in a mounted filesystem.
                new File(oldFile).renameTo(to);
                return;
            }

            // Through its DataObject, as the IDE moves a file: the DataObject stays valid with
            // its new primary file.
            DataObject dobj = DataObject.find(fo);
            dobj.move(DataFolder.findFolder(folder));

            // move keeps the old name, so a different file name needs a rename; DataObject names
            // carry no extension, hence stripExt.
            if (!dobj.getName().equals(NBUtils.stripExt(to.getName()))) {
                dobj.rename(NBUtils.stripExt(to.getName()));
            }
        } catch (IOException e) {
            Log.stackTrace(e);
        }
    }

    /** Deletes a source file. */
    public void deleteFile(String file) {
        Log.entry("Entering function NBGDProEventProcessor::deleteFile");

        FileObject fo = find(new File(file));

        try {
            if (fo != null) {
                fo.delete();
            } else {
                new File(file).delete();
            }
        } catch (IOException e) {
            Log.stackTrace(e);
        }
    }
}
