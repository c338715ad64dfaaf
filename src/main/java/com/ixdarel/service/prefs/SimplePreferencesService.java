/*
 * Declares lookups of system or per-user preference nodes, each keyed by a Package or by a string.
 */
package com.ixdarel.service.prefs;

public interface SimplePreferencesService {
   Preferences getSystemPreferenceFor(Package defpkg);

   Preferences getUserPreferenceFor(String userId, Package defPkg);

   Preferences getSystemPreferenceFor(String string);

   Preferences getUserPreferenceFor(String string, String username);
}
