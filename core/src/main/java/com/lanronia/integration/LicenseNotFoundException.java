/*
 * The checked exception that GDProSupport.logIn throws when the licence check-out fails; it
 * carries a localized message.
 */
package com.lanronia.integration;

/**
 * Thrown when the licence server grants no licence for the product.
 */
public class LicenseNotFoundException extends Exception {

    public LicenseNotFoundException(String msg) {
        super(msg);
    }
}
