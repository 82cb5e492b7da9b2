package com.welbenor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class TableTest {

	@Test
	public void encodeThenDecodeGivesTheInput() throws Exception {
		EncodingScheme scheme = new EncodingScheme('z', ',', ':', '.', 'a');
		String s = "this: is a sentence, with z and a 1, a 0.";
		assertEquals(s, EncodingUtil.decode(EncodingUtil.encode(s, scheme), scheme));
	}

	@Test
	public void demoTableAddsReadsAndRemovesRows() throws Exception {
		Table table = new Table("Title", "Integer", "ID", "String", "Name");
		table.addField("String", "Password", "");
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("ID", 0);
		row.put("Name", "SampleUser");
		row.put("Password", "pass");
		table.addRow(row);
		assertEquals("pass", table.getString("ID", 0, "Password"));
		assertEquals(Integer.valueOf(0), table.getInt("Name", "SampleUser", "ID"));
		assertTrue(table.removeRow("Name", "SampleUser"));
		assertFalse(table.rowExists("ID", 0));
	}
}
