package com.ixdarel.service.prefs;

/**
 * Thrown when the backing store of the preferences fails.
 */
public class BackingStoreException extends Exception {
}
