/*
 * Holds an escape character and the non-empty list of characters it escapes; an empty list makes
 * construction throw InvalidSchemeException.
 */
package com.welbenor.db;

public class EncodingScheme {
	char toEncodeBy;
	char[] charsToEncode;

	public EncodingScheme(char e, char... chars) throws InvalidSchemeException {
		toEncodeBy = e;
		if (chars.length != 0)
			charsToEncode = chars;
		else
			throw new InvalidSchemeException();
	}

	public char getPrimary() {
		return toEncodeBy;
	}

	public char[] getEncodedChars() {
		return charsToEncode;
	}
}
