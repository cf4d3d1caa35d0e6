/*
 * Finds the IDE's mounted filesystems and the files in them. A filesystem is found by its root
 * folder or by its type among the writable ones that ProjectController reports. The helpers also
 * collect the .java files of given filesystems and map a class to its source file's path. Paths
 * come from FileUtil.toFile, so filesystems or files not backed by a local disk are skipped or
 * give null.
 */
package com.lanronia.netbeans;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.src.ClassElement;
import org.openide.src.SourceElement;

/**
 * Helpers for the IDE's mounted filesystems.
 */
public class NBFileUtils {

    /** A file that must be changed can't be written. */
    public static class UnwritableFileException extends RuntimeException {
    }

    /**
     * The mounted filesystem whose root is the folder, or null.
     *
     * @param writableOnly true to pass over read-only filesystems
     */
    public static FileSystem getFileSystem(String root, boolean writableOnly) {
        if (root == null) {
            return null;
        }

        Enumeration e = Repository.getDefault().getFileSystems();

        while (e.hasMoreElements()) {
            FileSystem fs = (FileSystem) e.nextElement();
            File fsRoot = FileUtil.toFile(fs.getRoot());

            // A filesystem without a local root never matches; when writableOnly is false,
            // read-only filesystems count as well.
            if ((fsRoot != null) && fsRoot.equals(new File(root)) && (!writableOnly || !fs.isReadOnly())) {
                return fs;
            }
        }

        return null;
    }

    /** The first writable local or version-controlled filesystem of the type (any when null). */
    public static FileSystem getFirstFileSystem(Class type) {
        ArrayList list = ProjectController.getWritableFileSystems();

        for (int i = 0; i < list.size(); i++) {
            // A null type takes the first writable filesystem, in the order that ProjectController
            // lists them.
            if ((type == null) || type.isInstance(list.get(i))) {
                return (FileSystem) list.get(i);
            }
        }

        return null;
    }

    /** The IDE's folder of sample projects. */
    public static String getSampleDirectory() {
        return new File(System.getProperty("netbeans.user"), "sampledir").toString();
    }

    /** The .java files of the filesystems. */
    public static Collection findJavaFiles(ArrayList filesystems) {
        ArrayList files = new ArrayList();

        for (int i = 0; i < filesystems.size(); i++) {
            // getChildren(true) walks the whole tree under each root, so files in subfolders are
            // found too.
            Enumeration e = ((FileSystem) filesystems.get(i)).getRoot().getChildren(true);

            while (e.hasMoreElements()) {
                FileObject fo = (FileObject) e.nextElement();
                // The extension check is case-sensitive, so a .JAVA file is left out.
                if (fo.isData() && "java".equals(fo.getExt())) {
                    files.add(fo);
                }
            }
        }

        return files;
    }

    /** The path of the class's source file, or null. */
    public static String getFilename(ClassElement clazz) {
        SourceElement src = clazz.getSource();
        // A null at any step (no source, no DataObject, no local file) gives null.
        DataObject dobj = (src == null) ? null : (DataObject) src.getCookie(DataObject.class);
        File file = (dobj == null) ? null : FileUtil.toFile(dobj.getPrimaryFile());

        return (file == null) ? null : file.toString();
    }
}
