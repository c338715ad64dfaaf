/*
 * Extends the preference lookup service with merging default properties into system or per-user
 * preferences and reverting them, each addressed by a Package or by a package name string. It also
 * exports system preferences or one user's preferences as an untyped Object. Storage failures are
 * declared as BackingStoreException.
 */
package com.ixdarel.service.prefs;

import java.util.Properties;

public interface PreferencesManager extends SimplePreferencesService {

  void mergeSystemPreference(Package defpkg, Properties defprops)
      throws BackingStoreException;

  void revertSystemPreference(Package defpkg, Properties props)
      throws BackingStoreException;

  void mergeSystemPreference(String defpkg, Properties defprops)
      throws BackingStoreException;

  void revertSystemPreference(String defpkg, Properties defprops)
      throws BackingStoreException;

  void mergeUserPreference(String username, Package defpkg, Properties defprops)
      throws BackingStoreException;

  void revertUserPreference(String username, Package defpkg, Properties props)
      throws BackingStoreException;

  void mergeUserPreference(String username, String defpkg, Properties defprops)
      throws BackingStoreException;

  void revertUserPreference(String username, String defpkg, Properties defprops)
      throws BackingStoreException;

  Object exportSystemPreference();

  Object exportUserPreference(String user);


}
