package com.welbenor.io;

import java.io.ByteArrayInputStream;

/**
 * Reads a byte array on from a kept position.
 */
public class MarkedInputStream extends ByteArrayInputStream
{
	public MarkedInputStream(byte[] bytes)
	{
		super(bytes);
	}
	public byte get()
	{
		return (byte) read();
	}
	public byte[] get(int n)
	{
		byte[] ret = new byte[n];
		read(ret, 0, n);
		return ret;
	}
}
