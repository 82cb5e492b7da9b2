/*
 * Pairs a field name with its Table.VarType, as passed to the Table constructors.
 */
package com.welbenor.db;

public class FieldData {

	Table.VarType type;
	String name;

	public FieldData(Table.VarType v, String n) {
		type = v;
		name = n;
	}

	public Table.VarType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

}
