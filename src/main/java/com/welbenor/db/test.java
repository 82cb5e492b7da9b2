/*
 * Runs a console demo with no assertions: it round-trips a sentence through EncodingUtil.encode
 * and decode with one EncodingScheme, then builds a Table, adds fields, adds and removes rows
 * while printing the preserve() output after each step, and finally times a bulk insert of 100,000
 * rows into a second table.
 */
package com.welbenor.db;

import java.util.HashMap;
import java.util.Random;

public class test 
{

	public static void main(String[] args) throws Exception 
	{
		String test = "this: is a sentence, it has a comma. It also has: a 1, a 0, and a : in it, too!";
		EncodingScheme schema = new EncodingScheme('z', ',', ':', '.', 'a');
		System.out.println(test);
		String encoded = EncodingUtil.encode(test, schema);
		System.out.println(encoded);
		System.out.println(EncodingUtil.decode(encoded, schema));
		System.out.println("\n-------- Beginning table test. --------\n");
		Table tabletest = new Table("Title", "Integer", "ID", "String", "Name");
		System.out.println("[x] Table created");
		tabletest.addField("String", "Password", "");
		tabletest.addField("String", "Salt", "");
		tabletest.addField("String", "CountryName", "Defacto");
		System.out.println(" Table as it exists now?");
		System.out.println(tabletest.preserve());
		System.out.println("[x] Adding a row...");
		// One map is reused for every row; each addRow call receives the same map after its values
		// have been overwritten with put.
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("ID", 0);
		row.put("Name", "SampleUser");
		row.put("Password", "pass");
		row.put("Salt", "ovi324anv0432wnav");
		tabletest.addRow(row);
		System.out.println(" And as it is now:");
		System.out.println(tabletest.preserve());
		row.put("ID", 1);
		row.put("Name", "OtherUser");
		row.put("Password", "PASSWORD");
		row.put("Salt", "woaitjweoaijgweoi");
		System.out.println("\n[x] Adding another row.\n");
		tabletest.addRow(row);
		System.out.println(tabletest.preserve());
		tabletest.removeRow("ID", 0);
		System.out.println(tabletest.preserve());
		tabletest.removeRow("Name", "OtherUser");
		System.out.println(tabletest.preserve());
		
		Random random = new Random();
		// Fills the first table again with 100,000 rows; only the length of the preserved text is
		// printed, which keeps the output short.
		for(int i = 0; i < 100000; i++)
		{
			row.put("ID", i);
			row.put("Name", "name"+i);
			row.put("Password", String.valueOf(random.nextInt(1000000000)));
			row.put("Salt", String.valueOf(random.nextInt(1000000000)));
			tabletest.addRow(row);
		}
		
		System.out.println(tabletest.preserve().length());
		
		Table table2 = new Table("Replacement Table", "Integer", "ID", "String", "Name");
		table2.addField("String", "Password", "");
		table2.addField("String", "Salt", "");
		System.out.println("New table:");
		System.out.println(table2.preserve());
		
		
		// Only the insert loop for table2 is timed; field setup and printing happen before the
		// clock starts.
		long timetaken = System.nanoTime();
		for(int i = 0; i < 100000; i++)
		{
			row.put("ID", i);
			row.put("Name", "name"+i);
			row.put("Password", String.valueOf(random.nextInt(1000000000)));
			row.put("Salt", String.valueOf(random.nextInt(1000000000)));
			table2.addRow(row);
		}
		timetaken = System.nanoTime() - timetaken;
		// Dividing nanoseconds by 1,000,000 gives whole milliseconds with truncation, so
		// 2,499,999,999 ns prints as 2499ms.
		System.out.println("Creating 100k rows took..." + (timetaken/1000000) + "ms");
	}

}
