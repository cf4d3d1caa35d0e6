/*
 * Stand-in for the IDE's Java data loader, which no registry serves: gives .java files a
 * DataObject whose SourceCookie answers the file's parsed source elements.
 */
package org.netbeans.modules.java;

import java.io.IOException;

import org.openide.cookies.SourceCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.src.Identifier;
import org.openide.src.SourceElement;

public class JavaDataLoader extends UniFileLoader {

    public JavaDataLoader() {
        super("org.netbeans.modules.java.JavaDataLoader$JavaDataObject");
        getExtensions().addExtension("java");
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new JavaDataObject(primaryFile, this);
    }

    /** A Java file; its source is parsed on first use and kept. */
    public static class JavaDataObject extends MultiDataObject implements SourceCookie {

        private SourceElement source;

        public JavaDataObject(FileObject fo, JavaDataLoader loader) throws DataObjectExistsException {
            super(fo, loader);
            getCookieSet().add(this);
        }

        public synchronized SourceElement getSource() {
            // Parsed once and never re-read when the file changes, unlike the IDE's Java module,
            // which reparses a changed source.
            if (source == null) {
                try {
                    source = SourceElement.parse(getPrimaryFile().asText("UTF-8"), this);
                } catch (IOException e) {
                    source = new SourceElement(this);
                }
            }

            return source;
        }

        /** Once moved, the source is of the new folder's package. */
        protected FileObject handleMove(DataFolder df) throws IOException {
            SourceElement src = getSource();
            FileObject fo = super.handleMove(df);
            String pkg = df.getPrimaryFile().getPath().replace('/', '.');

            src.setPackage((pkg.length() > 0) ? Identifier.create(pkg) : null);

            return fo;
        }
    }
}
