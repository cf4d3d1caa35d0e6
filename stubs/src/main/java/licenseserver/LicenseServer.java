/*
 * Stand-in for the licence server, which can't be had here: it refuses every request.
 */
package licenseserver;

public final class LicenseServer {

    private LicenseServer() {
    }

    /** Asks for a licence of the feature; this stand-in always refuses. */
    public static boolean checkOut(String feature) {
        return false;
    }
}
