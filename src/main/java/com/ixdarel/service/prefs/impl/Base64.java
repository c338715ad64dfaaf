package com.ixdarel.service.prefs.impl;

/**
 * Byte array values are stored as Base64 text; a malformed text throws IllegalArgumentException.
 */
public class Base64 {
	/**
	 * Encodes with the standard alphabet and padding; no line breaks.
	 */
	public static String byteArrayToBase64(byte[] value) {
		return java.util.Base64.getEncoder().encodeToString(value);
	}

	/**
	 * The basic decoder throws on any character outside the alphabet, line breaks included.
	 */
	public static byte[] base64ToByteArray(String value) {
		return java.util.Base64.getDecoder().decode(value);
	}
}
