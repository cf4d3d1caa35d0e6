/*
 * Stand-in for the IDE's version control filesystem (org.netbeans.modules.vcscore), which no
 * registry serves: a working folder whose committed copies live in a repository folder. Its root
 * attribute FS_DISPLAY_NAME names the kind ("CVS" or "ClearCase"); statuses come from comparing
 * the two folders.
 */
package org.netbeans.modules.vcscore;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;

import org.netbeans.api.vcs.FileStatusInfo;
import org.netbeans.modules.vcscore.caching.FileStatusProvider;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;

public class VcsFileSystem extends LocalFileSystem {

    private final File repository;
    private final String kind;

    public VcsFileSystem(String kind, File workingFolder, File repositoryFolder) throws PropertyVetoException, IOException {
        this.kind = kind;
        this.repository = repositoryFolder;
        attr = new VcsAttr(attr);
        setRootDirectory(workingFolder);
    }

    /** The place of a file in the repository folder. */
    public File getRepositoryFile(FileObject fo) {
        return new File(repository, fo.getPath());
    }

    public String getStatus(FileObject fo) {
        return getStatus(fo.getPath()).getName();
    }

    FileStatusInfo getStatus(String path) {
        File work = new File(getRootDirectory(), path);
        File repo = new File(repository, path);

        if (!repo.exists()) {
            return FileStatusInfo.LOCAL;
        }

        try {
            // The status is worked out by comparing the two folders on every call, with no cache.
            // The IDE's VcsFileSystem answers from a status cache filled by running the version
            // control's status commands.
            if (work.isFile() && !Arrays.equals(Files.readAllBytes(work.toPath()), Files.readAllBytes(repo.toPath()))) {
                return FileStatusInfo.MODIFIED;
            }
        } catch (IOException e) {
            return FileStatusInfo.MODIFIED;
        }

        return FileStatusInfo.UP_TO_DATE;
    }

    public FileStatusProvider getStatusProvider() {
        return new FileStatusProvider() {
            public FileStatusInfo getFileStatusInfo(String path) {
                return getStatus(path.replace(File.separatorChar, '/'));
            }
        };
    }

    /** Backups ("~") and the attribute files are not version controlled. */
    public boolean isImportant(String name) {
        return !name.endsWith("~") && !name.endsWith(".nbattrs");
    }

    /**
     * Answers FS_DISPLAY_NAME on the root, and makes the folder that VCS_MKDIR_ACTION names in
     * both the working and the repository folder; other attributes are kept as usual.
     */
    private class VcsAttr implements Attr {

        private final Attr delegate;

        VcsAttr(Attr delegate) {
            this.delegate = delegate;
        }

        public Object readAttribute(String name, String attrName) {
            if ((name.length() == 0) && "FS_DISPLAY_NAME".equals(attrName)) {
                return kind;
            }

            return delegate.readAttribute(name, attrName);
        }

        public void writeAttribute(String name, String attrName, Object value) throws IOException {
            if ((name.length() == 0) && "VCS_MKDIR_ACTION".equals(attrName)) {
                new File(getRootDirectory(), value.toString()).mkdirs();
                new File(repository, value.toString()).mkdirs();
            } else {
                delegate.writeAttribute(name, attrName, value);
            }
        }

        public Enumeration attributes(String name) {
            return delegate.attributes(name);
        }

        public void renameAttributes(String oldName, String newName) {
            delegate.renameAttributes(oldName, newName);
        }

        public void deleteAttributes(String name) {
            delegate.deleteAttributes(name);
        }
    }
}
