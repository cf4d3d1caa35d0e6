/*
 * Stand-in for the IDE's version control status cache (org.netbeans.modules.vcscore.caching),
 * which no registry serves.
 */
package org.netbeans.modules.vcscore.caching;

import org.netbeans.api.vcs.FileStatusInfo;

public interface FileStatusProvider {

    /** The status of a file, by its path in the filesystem. */
    FileStatusInfo getFileStatusInfo(String path);
}
