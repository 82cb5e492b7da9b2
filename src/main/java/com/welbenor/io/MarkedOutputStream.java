package com.welbenor.io;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer that holds exactly the bytes written to it.
 */
public class MarkedOutputStream extends ByteArrayOutputStream
{
	public void write(byte[] data)
	{
		write(data, 0, data.length);
	}
	public byte[] getBuffer()
	{
		return toByteArray();
	}
	public int getSize()
	{
		return size();
	}
}
