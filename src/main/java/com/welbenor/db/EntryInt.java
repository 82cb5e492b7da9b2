/*
 * Holds one Integer as a table cell and saves it as its decimal text.
 */
package com.welbenor.db;

public class EntryInt implements Entry {

	Integer value;

	public EntryInt(Integer i) {
		value = i;
	}

	@Override
	public Object getValue() {
		return value;
	}

	/**
	 * Exactly one value is accepted. A non-Integer raises InvalidOperationException, and null is
	 * stored as null.
	 */
	@Override
	public void setValue(Object... values) throws InvalidOperationException {
		if (values.length != 1) {
			throw new InvalidOperationException();
		}
		try {
			value = (Integer) values[0];
		} catch (ClassCastException e) {
			throw new InvalidOperationException();
		}
	}


	@Override
	public String preserve() {
		return value.toString();
	}

	/**
	 * Text that isn't a valid integer is reported on standard output and leaves the value null.
	 */
	@Override
	public void load(String preserved) {
		try {
			value = new Integer(preserved);
		} catch (NumberFormatException e) {
			System.out.println("Invalid integer: " + preserved);
			value = null;
		}
	}

	/**
	 * Null yields a cell holding 0. Any other non-Integer raises InvalidOperationException.
	 */
	@Override
	public Entry copy(Object value) throws InvalidOperationException {
		if (value == null) {
			return new EntryInt(0);
		} else {
			try {
				value = (Integer) value;
			} catch (ClassCastException e) {
				throw new InvalidOperationException();
			}
			return new EntryInt((Integer) value);
		}
	}

}
