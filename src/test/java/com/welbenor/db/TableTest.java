/*
 * Tests the Table store. It covers adding, reading and removing rows by a key column, saving with
 * preserve and reading the text back from a file, and refusing bad lookups, duplicate keys,
 * wrongly typed defaults, writes to set columns and a malformed file header. It also checks that
 * the encoding round-trips text that holds the scheme's own characters. The people and person
 * helpers build the five-column table and the matching rows shared by the later tests, and the
 * tests write their files under target.
 */
package com.welbenor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

public class TableTest {

	@Test
	public void encodeThenDecodeGivesTheInput() throws Exception {
		// Each of the scheme's five characters appears in the sample sentence, so the round trip
		// shows that decode restores exactly what encode was given.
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
		// A lookup names a column, a value in it and the column to read; ID and Name, both given
		// in the constructor, each serve as a key here.
		assertEquals("pass", table.getString("ID", 0, "Password"));
		assertEquals(Integer.valueOf(0), table.getInt("Name", "SampleUser", "ID"));
		assertTrue(table.removeRow("Name", "SampleUser"));
		assertFalse(table.rowExists("ID", 0));
	}

	static Table people() throws Exception {
		Table table = new Table("People", "Integer", "ID", "String", "Name");
		// Added columns take null as their default here, unlike the empty string used in the demo
		// test.
		table.addField("String", "Password", null);
		table.addField("IntegerSet", "Scores", null);
		table.addField("StringSet", "Tags", null);
		return table;
	}

	static HashMap<String, Object> person(int id, String name, String password, HashSet<Integer> scores,
			HashSet<String> tags) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("ID", id);
		row.put("Name", name);
		row.put("Password", password);
		row.put("Scores", scores);
		row.put("Tags", tags);
		return row;
	}

	@Test
	public void savedTableReadsBackWhole() throws Exception {
		Table table = people();
		// Ann's values hold commas, colons and spaces, and Bob's are empty, so a save and read
		// must keep both awkward text and empty sets.
		table.addRow(person(0, "Ann", "a, b: z1", new HashSet<Integer>(Arrays.asList(3, 40)),
				new HashSet<String>(Arrays.asList("x,y", "p:q"))));
		table.addRow(person(1, "Bob", "", new HashSet<Integer>(), new HashSet<String>()));
		table.addRow(person(2, "Cy", "plain", new HashSet<Integer>(Arrays.asList(7)),
				new HashSet<String>(Arrays.asList("one"))));
		File file = new File("target/people.table");
		Files.write(file.toPath(), table.preserve().getBytes());

		Table read = new Table(file);
		// Comparing both preserve strings checks the whole table at once; the lookups below then
		// check single typed values.
		assertEquals(table.preserve(), read.preserve());
		assertEquals(Integer.valueOf(2), read.getInt("Name", "Cy", "ID"));
		assertEquals("a, b: z1", read.getString("ID", 0, "Password"));
		assertEquals(new HashSet<Integer>(Arrays.asList(3, 40)), read.getIntSet("ID", 0, "Scores"));
		assertEquals(new HashSet<String>(Arrays.asList("x,y", "p:q")), read.getStringSet("ID", 0, "Tags"));
		// Bob's empty password comes back as an empty string, and his empty sets come back empty
		// rather than null.
		assertEquals("", read.getString("ID", 1, "Password"));
		assertTrue(read.getIntSet("ID", 1, "Scores").isEmpty());
		assertTrue(read.getStringSet("Name", "Bob", "Tags").isEmpty());
	}

	@Test
	public void removingARowSpoilsNoOther() throws Exception {
		Table table = people();
		table.addRow(person(0, "Ann", "first", null, null));
		table.addRow(person(1, "Bob", "second", null, null));
		// Removing the first row before a third row is added checks that the removal leaves the
		// other row and later additions intact.
		table.removeRow("ID", 0);
		HashMap<String, Object> row = person(2, "Cy", "third", null, null);
		// Cy's row has no Scores key at all, and this cell reads back as null, while Tags, put as
		// null, reads back as an empty set.
		row.remove("Scores");
		table.addRow(row);
		assertEquals("second", table.getString("ID", 1, "Password"));
		assertEquals("third", table.getString("Name", "Cy", "Password"));
		assertNull(table.getEntry("ID", 2, "Scores"));
		assertTrue(table.getStringSet("ID", 2, "Tags").isEmpty());
	}

	@Test
	public void badLookupsRowsAndFilesAreRefused() throws Exception {
		Table table = people();
		table.addRow(person(0, "Ann", "", null, null));
		// A second row that reuses the Name of an existing row is refused.
		try {
			table.addRow(person(1, "Ann", "", null, null));
			fail("duplicate index value");
		} catch (UnindexableRowException e) {
		}
		// Each lookup must be refused: Password is not a key column, no row has ID 9, and there is
		// no Age column yet.
		for (String[] lookup : new String[][] { { "Password", "0", "Name" }, { "ID", "9", "Name" },
				{ "ID", "0", "Age" } }) {
			try {
				table.getEntry(lookup[0], lookup[1], lookup[2]);
				fail(Arrays.toString(lookup));
			} catch (UnindexableRowException e) {
			}
		}
		try {
			// A default whose type does not match the column type is refused; the matching default
			// of 30 then fills the existing row.
			table.addField("Integer", "Age", "old");
			fail("wrong value type");
		} catch (InvalidOperationException e) {
		}
		table.addField("Integer", "Age", 30);
		assertEquals(Integer.valueOf(30), table.getInt("ID", 0, "Age"));
		try {
			// A set column cannot be written through setField.
			table.setField("ID", 0, "Tags", new HashSet<String>());
			fail("set column");
		} catch (InvalidOperationException e) {
		}
		File file = new File("target/bad.table");
		// The header spells the table marker wrongly, so reading the file must fail.
		Files.write(file.toPath(), "Tabel,1,People,2,0\nInteger:ID,String:Name\n".getBytes());
		try {
			new Table(file);
			fail("wrong header");
		} catch (InvalidOperationException e) {
		}
	}
}
