package com.welbenor.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TextLoader
{
	/**
	 * Returns the lines of a text file.
	 */
	public static String[] loadFile(String path) throws IOException
	{
		return Files.readAllLines(Paths.get(path)).toArray(new String[0]);
	}
}
