/*
 * Holds one String as a table cell. It is saved escaped, so its commas and colons can't break a
 * row line.
 */
package com.welbenor.db;

public class EntryString implements Entry {

	String value;

	public EntryString(String s) {
		value = s;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object... values) throws InvalidOperationException {
		if (values.length != 1) {
			throw new InvalidOperationException();
		}
		try {
			value = (String) values[0];
		} catch (ClassCastException e) {
			throw new InvalidOperationException();
		}
	}

	/**
	 * The escape character and the field separators are escaped, so "a,b" is saved as "az1b".
	 */
	@Override
	public String preserve() {
		try {
			EncodingScheme enc = new EncodingScheme('z', ',', ':');
			return EncodingUtil.encode(value, enc);
		} catch (InvalidSchemeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * If decoding fails, for example on a trailing escape, the stack trace is printed and the
	 * value becomes the empty string.
	 */
	@Override
	public void load(String preserved) {
		try {
			value = EncodingUtil.decode(preserved, new EncodingScheme('z', ',', ':'));
		} catch (Exception e) {
			e.printStackTrace();
			value = "";
		}

	}

	/**
	 * Null yields an empty-string cell. Any other non-String raises InvalidOperationException.
	 */
	@Override
	public Entry copy(Object value) throws InvalidOperationException {
		if (value == null)
			return new EntryString("");
		else {
			try {
				value = (String) value;
			} catch (ClassCastException e) {
				throw new InvalidOperationException();
			}
			return new EntryString((String) value);
		}
	}
}
