/*
 * Declares read-only typed lookups, each taking a key and a fallback value, plus a listing of the
 * stored keys, which may fail with BackingStoreException.
 */
package com.ixdarel.service.prefs;

public interface SimplePreferences {

  String get(String key, String def);

  int getInt(String key, int def);

  long getLong(String key, long def);

  boolean getBoolean(String key, boolean def);

  float getFloat(String key, float def);

  double getDouble(String key, double def);

  byte[] getByteArray(String key, byte[] def);

  String[] keys() throws BackingStoreException;

}
