package com.welbenor.io;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Prints a line on standard output and appends it to log.txt in the working directory.
 */
public class stdio
{
	public static synchronized void debugAndLog(String line)
	{
		System.out.println(line);
		try(FileWriter log = new FileWriter("log.txt", true))
		{
			log.write(line + System.lineSeparator());
		}
		catch(IOException e) {e.printStackTrace();}
	}
	public static void debugAndLog(Object source, String line)
	{
		debugAndLog(source.getClass().getSimpleName() + ": " + line);
	}
}
