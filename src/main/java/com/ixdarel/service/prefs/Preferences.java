/*
 * Extends the read-only SimplePreferences with writes, removal, flush and sync, and navigation of
 * a tree of named nodes addressed by path; asProperties gives a node's entries as a Properties
 * object.
 */
package com.ixdarel.service.prefs;

import java.util.Properties;

public interface Preferences extends SimplePreferences {

  void put(String key, String value);

  void remove(String key);

  void clear() throws BackingStoreException;

  void putInt(String key, int value);

  void putLong(String key, long value);

  void putBoolean(String key, boolean value);

  void putFloat(String key, float value);

  void putDouble(String key, double value);

  void putByteArray(String key, byte[] value);

  String[] childrenNames() throws BackingStoreException;

  SimplePreferences parent();

  /**
   * Returns a writable node for a path, whereas parent yields only the read-only view.
   */
  Preferences node(String path);

  boolean nodeExists(String pathName) throws BackingStoreException;

  void removeNode() throws BackingStoreException;

  String name();

  String absolutePath();

  void flush() throws BackingStoreException;

  void sync() throws BackingStoreException;

  Properties asProperties();

}
