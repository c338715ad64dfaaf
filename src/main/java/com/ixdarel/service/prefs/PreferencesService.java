/*
 * Gives access to the system preferences, a given user's preferences, and the known user ids.
 */
package com.ixdarel.service.prefs;

public interface PreferencesService {

  Preferences getSystemPreferences();

  Preferences getUserPreferences(String userId);

  String[] getUsers();

}
