/*
 * Holds one table row's cells, keyed by field offset.
 */
package com.welbenor.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Row {

	HashMap<Integer, Entry> entries;

	public Row() {
		entries = new HashMap<Integer, Entry>();
	}

	public Entry getEntry(int offset) {
		// An offset the row holds no cell for gives null.
		return entries.get(offset);
	}

	public void setField(int offset, Entry entry) {
		entries.put(offset, entry);
	}

	/**
	 * Joins the saved text of each cell with commas, in HashMap iteration order. Cells escape
	 * their own commas, and an offset with no cell adds nothing to the line.
	 */
	public String preserve() {
		int size = entries.size();
		StringBuilder row = new StringBuilder(size * 6);
		Iterator iter = entries.entrySet().iterator();
		while (iter.hasNext()) {
			row.append(((Entry) ((Map.Entry) iter.next()).getValue()).preserve());
			if (iter.hasNext()) {
				row.append(",");
			}
		}
		return row.toString();
	}
}
