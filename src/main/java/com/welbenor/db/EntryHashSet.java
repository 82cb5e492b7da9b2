/*
 * Wraps a HashSet as a table cell. Integer or string handling is chosen by the type text, either
 * "integer" or "int" in any case. preserve writes each element escaped and joined by ':', and load
 * splits that text back into the set.
 */
package com.welbenor.db;

import java.util.HashSet;
import java.util.Iterator;

public class EntryHashSet implements Entry {

	HashSet entry;
	String type;

	public EntryHashSet(final HashSet e, String t) {
		entry = e;
		type = t;
	}

	@Override
	public Object getValue() {
		return entry;
	}

	@Override
	public void setValue(Object... values) throws InvalidOperationException {
		throw new InvalidOperationException();
	}

	/**
	 * Each element's text is escaped with the scheme that covers ',' and ':', so a ':' inside an
	 * element becomes "z2" and can't split it. {"a:b","c"} is saved as "az2b:c" or "c:az2b",
	 * depending on HashSet order. The scheme lists two characters, so the null branch is never
	 * reached.
	 */
	@Override
	public String preserve() {
		try {
			EncodingScheme enc = new EncodingScheme('z', ',', ':');
			Iterator iter = entry.iterator();
			StringBuilder container = new StringBuilder(entry.size() * 5);
			while (iter.hasNext()) {
				String cur = iter.next().toString();
				cur = EncodingUtil.encode(cur, enc);
				container.append(cur);
				if (iter.hasNext())
					container.append(":");
			}
			return container.toString();
		} catch (InvalidSchemeException i) {
			i.printStackTrace();
			return null;
		}
	}

	/**
	 * Parts are added to whatever the set already holds; the set isn't cleared first.
	 */
	@Override
	public void load(final String preserved) {
		try {
			EncodingScheme enc = new EncodingScheme('z', ',', ':');
			// An empty string is an empty set.
			String[] parts = preserved.isEmpty() ? new String[0] : preserved.split(":");
			// Integer parts are parsed without decoding. A part that fails to parse is printed and
			// skipped, and the rest still load.
			if (type.equalsIgnoreCase("integer") || type.equalsIgnoreCase("int")) {
				for (int i = 0; i < parts.length; i++) {
					try {
						entry.add(new Integer(parts[i]));
					} catch (NumberFormatException e) {
						System.out.println("improperly formatted number: " + parts[i]);
					}
				}
			} else {
				// A string part that fails to decode is skipped after its stack trace is printed.
				for (int i = 0; i < parts.length; i++) {
					try {
						String decoded = EncodingUtil.decode(parts[i], enc);
						entry.add(decoded);
					} catch (InvalidInputException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-null value must be a HashSet, or an InvalidOperationException is thrown. The new entry
	 * stores that same set object rather than a duplicate. Null gives a new empty set.
	 */
	@Override
	public Entry copy(Object value) throws InvalidOperationException {
		if (value != null) {
			try {
				if (type.equalsIgnoreCase("integer") || type.equalsIgnoreCase("int"))
					value = (HashSet<Integer>) value;
				else
					value = (HashSet<String>) value;
			} catch (ClassCastException exc) {
				throw new InvalidOperationException();
			}
			if (type.equalsIgnoreCase("integer") || type.equalsIgnoreCase("int"))
				return new EntryHashSet((HashSet<Integer>) value, type);
			else {
				return new EntryHashSet((HashSet<String>) value, type);
			}
		} else {
			if (type.equalsIgnoreCase("integer") || type.equalsIgnoreCase("int"))
				return new EntryHashSet(new HashSet<Integer>(), type);
			else
				return new EntryHashSet(new HashSet<String>(), type);
		}
	}
}
