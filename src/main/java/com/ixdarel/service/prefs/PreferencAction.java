/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixdarel.service.prefs;

public class PreferencAction {
}
