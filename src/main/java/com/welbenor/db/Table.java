package com.welbenor.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Table {

	public static final int AT_END = -1;

	/**
	 * Type names written to and read from table files. Only the first two may be indices.
	 */
	static final String[] types = { "Integer", "String", "IntegerSet", "StringSet" };

	HashMap<String, String> entryTypes;
	HashMap<String, Integer> fieldMap;
	Map<Integer, Row> rows;
	ArrayList<String> indices;
	HashMap<String, HashMap<String, Integer>> indexMap;
	HashMap<String, Entry> entryFactories;
	String title;
	// the key of the next row added; keys are never reused
	int nextRowKey = 0;

	byte tableVersion = 1;
	String tableHeader = "Table";

	/**
	 * val gives the type name from types, which is the key into entryFactories and entryTypes.
	 */
	public enum VarType {
		INT {
			String val() {
				return Table.types[0];
			}
		},
		STRING {
			String val() {
				return Table.types[1];
			}
		},
		INTSET {
			String val() {
				return Table.types[2];
			}
		},
		STRINGSET {
			String val() {
				return Table.types[3];
			}
		};

		abstract String val();
	}

	public static final String TYPE_INT = Table.types[0];
	public static final String TYPE_STRING = Table.types[1];
	public static final String TYPE_INTSET = Table.types[2];
	public static final String TYPE_STRINGSET = Table.types[3];

	// types that can be used as indices
	static final List<String> indexableTypes = Arrays.asList(types[0], types[1]);

	// Create a table by specifying a namespace, a primary index, and
	// an arbitrary number of indices.
	// Users can directly access the row values by supplying one of the indices,
	// or by specifying a row value.
	// Can throw runtime exceptions.
	public Table(String n, FieldData primIndex, FieldData... indices) {
		this(n, 100, primIndex, indices);
	}

	// create a table where the capacity of the primary index is specified
	public Table(String n, Integer capacity, FieldData first, FieldData... indices) {
		title = n;
		fieldMap = new HashMap<String, Integer>();
		// Rows are kept in a TreeMap here but in a HashMap in the other constructors.
		rows = new TreeMap<Integer, Row>();
		this.indices = new ArrayList<String>();
		entryTypes = new HashMap<String, String>();
		indexMap = new HashMap<String, HashMap<String, Integer>>();
		entryFactories = new HashMap<String, Entry>();
		entryFactories.put(types[0], new EntryInt(0));
		entryFactories.put(types[1], new EntryString(""));
		entryFactories.put(types[2], new EntryHashSet(new HashSet(), "integer"));
		entryFactories.put(types[3], new EntryHashSet(new HashSet(), "string"));
		// capacity only sizes each index map. Every field listed here becomes an index.
		indexMap.put(first.getName(), new HashMap(capacity));
		entryTypes.put(first.getName(), first.getType().val());
		// fieldMap.size() is read before put, so fields get offsets 0, 1, 2 and so on.
		fieldMap.put(first.getName(), fieldMap.size());
		this.indices.add(first.getName());

		for (int i = 0; i < indices.length; i++) {
			indexMap.put(indices[i].getName(), new HashMap(capacity));
			entryTypes.put(indices[i].getName(), indices[i].getType().val());
			fieldMap.put(indices[i].getName(), fieldMap.size());
			this.indices.add(indices[i].getName());
		}
	}

	// create a table by specifying a namespace, followed by the type and then
	// the column name
	public Table(String n, String... fields) throws InvalidOperationException {
		// Fields alternate type and name. Fewer than three strings throws, and an odd count throws
		// at the missing name, so at least two pairs are needed.
		if (fields.length < 3) {
			throw new InvalidOperationException();
		} else {
			title = n;
			fieldMap = new HashMap<String, Integer>();
			rows = new HashMap<Integer, Row>();
			this.indices = new ArrayList<String>();
			entryTypes = new HashMap<String, String>();
			indexMap = new HashMap<String, HashMap<String, Integer>>();
			entryFactories = new HashMap<String, Entry>();
			entryFactories.put(types[0], new EntryInt(0));
			entryFactories.put(types[1], new EntryString(""));
			entryFactories.put(types[2], new EntryHashSet(new HashSet(), "integer"));
			entryFactories.put(types[3], new EntryHashSet(new HashSet(), "string"));
			for (int i = 0; i < fields.length; i += 2) {
				String type;
				String name;
				try {
					type = fields[i];
					name = fields[i + 1];
				} catch (IndexOutOfBoundsException ioob) {
					throw new InvalidOperationException();
				}
				// The type must match "Integer" or "String" exactly. Names containing ':' or ','
				// are refused because those chars split the saved header.
				if (indexableTypes.contains(type) && !name.matches(".*\\:.*|.*,.*")) {
					indexMap.put(name, new HashMap<String, Integer>());
					entryTypes.put(name, type);
					fieldMap.put(name, fieldMap.size());
					indices.add(name);
				} else {
					throw new InvalidOperationException();
				}
			}
		}
	}

	public Table(String filename) throws InvalidOperationException {
		this(new File(filename));
	}
	
	// given a file name, read in a table
	public Table(File f) throws InvalidOperationException {
		// Line 1 is "Table,1,title,indexCount,rowCount", line 2 is comma-separated "Type:name"
		// pairs in offset order, and one line of cells follows for each row.
		if (!f.exists()) {
			throw new InvalidOperationException();
		} else {
			fieldMap = new HashMap<String, Integer>();
			rows = new HashMap<Integer, Row>();
			indices = new ArrayList<String>();
			entryTypes = new HashMap<String, String>();
			indexMap = new HashMap<String, HashMap<String, Integer>>();
			entryFactories = new HashMap<String, Entry>();
			entryFactories.put(types[0], new EntryInt(0));
			entryFactories.put(types[1], new EntryString(""));
			entryFactories.put(types[2], new EntryHashSet(new HashSet(), "integer"));
			entryFactories.put(types[3], new EntryHashSet(new HashSet(), "string"));
			try (BufferedReader bReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(f)))) {

				String line1 = bReader.readLine();
				String line2 = bReader.readLine();

				// A missing line, a header with fewer than five parts or a non-numeric count ends
				// in a runtime exception, not InvalidOperationException.
				String[] tableInfo = line1.split(",");
				String[] fields = line2.split(",");

				if (!tableInfo[0].equals(tableHeader)) {
					throw new InvalidOperationException();
				} else {
					if (!tableInfo[1].equals("1")) {
						throw new InvalidOperationException();
					} else {
						// header line: header, version, title, index count, row count
						title = tableInfo[2];
						int indexCount = new Integer(tableInfo[3]);
						int nRows = new Integer(tableInfo[4]);

						for (int i = 0; i < fields.length; i++) {
							String[] fieldInfo = fields[i].split(":");
							try {
								// The first indexCount fields become indices. Every field gets
								// the next offset.
								if (i < indexCount) {
									if (indexableTypes.contains(fieldInfo[0])
											&& !fieldInfo[1].matches(".*\\:.*|.*,.*")) {
										indexMap.put(fieldInfo[1], new HashMap<String, Integer>());
										entryTypes.put(fieldInfo[1], fieldInfo[0]);
										fieldMap.put(fieldInfo[1], fieldMap.size());
										indices.add(fieldInfo[1]);
									} else
										throw new InvalidOperationException();
								} else {
									entryTypes.put(fieldInfo[1], fieldInfo[0]);
									fieldMap.put(fieldInfo[1], fieldMap.size());
								}
							} catch (IndexOutOfBoundsException ioob) {
								throw new InvalidOperationException();
							}
						}
						// each cell loads into a new entry of its field's type
						for (int r = 0; r < nRows; r++) {
							String[] cells = bReader.readLine().split(",", -1);
							HashMap<String, Object> row = new HashMap<String, Object>();
							for (int i = 0; i < cells.length; i++) {
								String[] fieldInfo = fields[i].split(":");
								Entry entry = entryFactories.get(fieldInfo[0]).copy(null);
								entry.load(cells[i]);
								row.put(fieldInfo[1], entry.getValue());
							}
							addRow(row);
						}
					}
				}
			} catch (UnindexableRowException e) {
				throw new InvalidOperationException();
			} catch (IOException e) {
				e.printStackTrace();
				throw new InvalidOperationException();
			}
		}
	}

	// add a field to all existing rows
	// value can be null
	public void addField(VarType type, String fieldName, Object value) {
		// Swallows InvalidOperationException, so a duplicate name or a rejected value gives no
		// sign.
		try {
			addField(type.val(), fieldName, value);
		} catch (InvalidOperationException ioe) {

		}

	}

	public void addField(String type, String fieldName, Object value)
			throws InvalidOperationException {
		addField(type, fieldName, value, AT_END);
	}

	public void addField(String type, String fieldName, Object value, int offset)
			throws InvalidOperationException {

		// Names must be unique. The new field takes the next offset.
		if (fieldMap.containsKey(fieldName))
			throw new InvalidOperationException();
		else {
			try {
				// Checks only that value suits the type, and the copy is dropped. Each row below
				// gets its own copy.
				entryFactories.get(type).copy(value);
			} catch (ClassCastException e) {
				throw new InvalidOperationException();
			}

			if (offset != AT_END)
				throw new InvalidOperationException(); // not supporting specific
														// offset insertion
														// now
			fieldMap.put(fieldName, fieldMap.size());
			entryTypes.put(fieldName, type);

			Iterator iter = rows.entrySet().iterator();
			// The throw above leaves offset at AT_END, so next() runs on every pass and the loop
			// ends.
			while (iter.hasNext()) {
				// For set types, a non-null value is shared by every row, since EntryHashSet.copy
				// keeps the given set.
				Entry entry = entryFactories.get(type).copy(value);
				if (offset == AT_END) {
					((Row) ((Map.Entry) iter.next()).getValue()).setField(fieldMap.get(fieldName), entry);
				}
			}
		}
	}

	public void addRow(HashMap<String, Object> fields) throws UnindexableRowException {
		// A row is accepted only if it holds a value for every index field and none of its index
		// values, as String.valueOf, is already used in that index. Integer 5 and String "5"
		// therefore collide.
		boolean canBeIndexed = true;
		for (int i = 0; i < indices.size(); i++) {
			if (fields.get(indices.get(i)) == null)
				canBeIndexed = false;
			else {
				if (indexMap.get(indices.get(i)).containsKey(String.valueOf(fields.get(indices.get(i)))))
					canBeIndexed = false;
				}
		}
		if (canBeIndexed) {
			Row toInsert = new Row();
			Iterator iter = fields.entrySet().iterator();
			// add field values to row
			try {
				while (iter.hasNext()) {
					Map.Entry field = (Map.Entry) iter.next();
					String curKey = (String) field.getKey();
					// Names with no declared type are skipped silently.
					if (entryTypes.containsKey(curKey)) {
						Entry entry = entryFactories.get(entryTypes.get(curKey)).copy(fields.get(curKey));
						toInsert.setField(fieldMap.get(curKey), entry);
					}
				}
			} catch (InvalidOperationException i) {
					i.printStackTrace();
					throw new UnindexableRowException();
			}
			rows.put(nextRowKey, toInsert);

			// index the new row by each indexed field's value
			for (int i = 0; i < indices.size(); i++) {
				String curField = indices.get(i);
				String key = fields.get(curField).toString();
				indexMap.get(curField).put(key, nextRowKey);
			}
			nextRowKey++;
		} else
			throw new UnindexableRowException();
	}

	public ArrayList<String> getIndices() {
		return indices;
	}

	// returns an Entry object in the table -- not outside of the table, so not
	// preserved
	public Entry getEntry(String index, Integer row, String col)
			throws UnindexableRowException {
		return this.getEntry(index, row.toString(), col);
	}

	/**
	 * Finds a row by the string form of its index value. The stored Entry is returned, so changes
	 * to it change the table. A column the row lacks gives null.
	 */
	public Entry getEntry(String index, String row, String col) throws UnindexableRowException {
		if (!fieldMap.containsKey(col) || !indexMap.containsKey(index))
			throw new UnindexableRowException();
		else {
			HashMap<String, Integer> map = indexMap.get(index);
			if (map.containsKey(row)) {
				Row outputRow = rows.get(map.get(row));
				return outputRow.getEntry(fieldMap.get(col));
			} else
				throw new UnindexableRowException();
		}
	}

	/**
	 * Writes the two header lines that Table(File) reads, then one Row.preserve line per row.
	 * Fields are listed in offset order, which puts the indices first.
	 */
	public String preserve() {
		Set entrySet = rows.entrySet();
		Iterator iter = entrySet.iterator();
		StringBuilder container = new StringBuilder(entrySet.size() * 100);
		// tableVersion 1 is the only version Table(File) accepts.
		container.append(tableHeader + "," + tableVersion + "," + title + "," + indices.size() + "," + rows.size()
				+ "\n");

		HashSet<String> added = new HashSet<String>(); // items that have been
														// added
		// add all of the indices
		for (int i = 0; i < indices.size(); i++) {
			container.append(entryTypes.get(indices.get(i)) + ":" + indices.get(i));
			added.add(indices.get(i));
			if (i != indices.size() - 1) // not the last index
				container.append(",");
		}
		// add all other fields in offset order
		String[] byOffset = new String[fieldMap.size()];
		for (Map.Entry<String, Integer> field : fieldMap.entrySet())
			byOffset[field.getValue()] = field.getKey();
		for (String name : byOffset) {
			if (!added.contains(name)) {
				container.append("," + entryTypes.get(name) + ":" + name);
			}
		}
		container.append("\n");
		while (iter.hasNext()) {
			container.append(((Row) ((Map.Entry) iter.next()).getValue()).preserve() + "\n");
		}
		return container.toString();
	}

	public Integer getInt(String index, Integer row, String col)
			throws UnindexableRowException, InvalidOperationException {
		// The Integer overloads use toString because index keys are stored as strings.
		return getInt(index, row.toString(), col);
	}

	public Integer getInt(String index, String row, String col) throws UnindexableRowException,
			InvalidOperationException {
		Entry e = getEntry(index, row, col);
		try {
			return (Integer) e.getValue();
		} catch (ClassCastException c) {
			throw new InvalidOperationException();
		}
	}

	public String getString(String index, Integer row, String col)
			throws UnindexableRowException, InvalidOperationException {
		return getString(index, row.toString(), col);
	}

	public String getString(String index, String row, String col)
			throws UnindexableRowException, InvalidOperationException {
		Entry e = getEntry(index, row, col);
		try {
			return (String) e.getValue();
		} catch (ClassCastException c) {
			throw new InvalidOperationException();
		}
	}

	public HashSet<Integer> getIntSet(String index, Integer row, String col)
			throws UnindexableRowException, InvalidOperationException {
		return getIntSet(index, row.toString(), col);
	}

	public HashSet<Integer> getIntSet(String index, String row, String col)
			throws UnindexableRowException, InvalidOperationException {
		Entry e = getEntry(index, row, col);
		try {
			// The cast checks only that the value is a HashSet; element types are not checked.
			return (HashSet<Integer>) e.getValue();
		} catch (ClassCastException c) {
			throw new InvalidOperationException();
		}

	}

	public HashSet<String> getStringSet(String index, Integer row, String col)
			throws UnindexableRowException, InvalidOperationException {
		return getStringSet(index, row.toString(), col);
	}

	public HashSet<String> getStringSet(String index, String row, String col)
			throws UnindexableRowException, InvalidOperationException {
		Entry e = getEntry(index, row, col);
		try {
			return (HashSet) e.getValue();
		} catch (ClassCastException c) {
			throw new InvalidOperationException();
		}
	}

	// returns whether the given index holds a row with the given value
	public boolean rowExists(String index, Integer row) {
		return rowExists(index, row.toString());
	}

	/**
	 * An unknown index name gives false rather than an exception.
	 */
	public boolean rowExists(String index, String rowId) {
		if (indexMap.containsKey(index))
			return indexMap.get(index).containsKey(rowId);
		else
			return false;
	}

	/**
	 * Removes the row's value from every index map, then drops the row. Returns false for an
	 * unknown index or value.
	 */
	public boolean removeRow(String index, Object rowTag) {
		String row = rowTag.toString();
		if (indexMap.containsKey(index)) {
			if (indexMap.get(index).containsKey(row)) {
				Integer rowKey = indexMap.get(index).get(row);
				Row toDel = rows.get(rowKey);
				for (int i = 0; i < indices.size(); i++) {
					String col = indices.get(i);
					HashMap<String, Integer> curColMap = indexMap.get(col);
					curColMap.remove(String.valueOf(toDel.getEntry(fieldMap.get(col)).getValue()));
				}
				rows.remove(rowKey);
			} else
				return false;
		} else
			return false;
		return true;
	}
	
	// set the value of an entry
	public void setField(String index, Integer row, String col, Object value) throws UnindexableRowException, InvalidOperationException {
		setField(index, row.toString(), col, value);
	}
	
	/**
	 * Writes through the stored Entry. Set columns always throw InvalidOperationException, as
	 * EntryHashSet.setValue does.
	 */
	public void setField(String index, String row, String col, Object value) throws UnindexableRowException, InvalidOperationException {
		Entry e = this.getEntry(index, row, col);
		e.setValue(value);
	}
}
