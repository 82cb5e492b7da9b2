package com.welbenor.db;

/**
 * Raised by EncodingScheme when it is given no chars to escape.
 */
public class InvalidSchemeException extends Exception {
	// for EncodingScheme code safety
	public InvalidSchemeException() {

	}
}
