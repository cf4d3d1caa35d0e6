/*
 * Stand-in for the IDE's version control API (org.netbeans.api.vcs), which no registry serves:
 * the status of a file against its repository.
 */
package org.netbeans.api.vcs;

public final class FileStatusInfo {

    /** Never added to the repository. */
    public static final FileStatusInfo LOCAL = new FileStatusInfo("Local");
    /** Differs from the repository's copy. */
    public static final FileStatusInfo MODIFIED = new FileStatusInfo("Locally Modified");
    /** The same as the repository's copy. */
    public static final FileStatusInfo UP_TO_DATE = new FileStatusInfo("Up-to-date");

    private final String name;

    private FileStatusInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
