package com.welbenor.dataops;

import java.nio.ByteBuffer;

/**
 * Big-endian conversions between an int and its four bytes.
 */
public class BitOperations
{
	public static int toInt(byte[] bytes)
	{
		return ByteBuffer.wrap(bytes, 0, 4).getInt();
	}
	public static byte[] toByteArray(int value)
	{
		return ByteBuffer.allocate(4).putInt(value).array();
	}
}
