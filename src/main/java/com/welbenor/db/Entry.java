/*
 * Contract for a table cell: read or set its value, save it as text, reload it, and make typed
 * copies.
 */
package com.welbenor.db;

public interface Entry {
	public Object getValue();

	public void setValue(Object... values) throws InvalidOperationException;

	public String preserve();

	public void load(String preserved);

	public Entry copy(Object value) throws InvalidOperationException;
}
