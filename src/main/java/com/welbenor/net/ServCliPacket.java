/*
 * Holds one framed message: a type byte, a declared size and a data buffer. A packet is built
 * whole from data, parsed from wire bytes, or created empty with a size and filled by appendData
 * until isComplete; asBytes writes the type byte, four size bytes and then the data.
 */
package com.welbenor.net;

import com.welbenor.dataops.BitOperations;
import com.welbenor.io.MarkedInputStream;
import com.welbenor.io.MarkedOutputStream;
import com.welbenor.io.stdio;

public class ServCliPacket 
{
	/**
	 * Type codes carried in the first byte; ServCliConn.read acts on update and ok.
	 */
	public static final byte ok = 3;
	public static final byte update = 1;
	public static final byte accept = 2;
	public static final byte heartbeat = 16;
	public static final byte important = -1;
	public static final byte handshake = 15;
	public static final byte rejection = 14;
	public static final byte undefined = -128;
	public static final byte authenticate = 12;
	int size = 0;
	byte packetType = undefined;
	MarkedOutputStream mos;
	public ServCliPacket(byte type, byte[] data)
	{
		mos = new MarkedOutputStream();
		packetType = type;
		size = data.length;
		appendData(data);
	}
	public ServCliPacket(byte type, int size)
	{
		mos = new MarkedOutputStream();
		packetType = type;
		this.size = size;
	}
	public ServCliPacket(byte[] bytes)
	{
		mos = new MarkedOutputStream();
		MarkedInputStream mis = new MarkedInputStream(bytes);
		packetType = mis.get();
		size = BitOperations.toInt(mis.get(4));
		// Everything after the five header bytes is data, so a 12-byte array yields 7 data bytes
		// whatever the size field says.
		appendData(mis.get(bytes.length-5));
		stdio.debugAndLog("Packet built with size " + size);
	}
	public void appendData(byte[] data)
	{
		mos.write(data);
	}
	public byte[] asBytes()
	{
		MarkedOutputStream output = new MarkedOutputStream();
		output.write(packetType);
		output.write(BitOperations.toByteArray(size));
		output.write(mos.getBuffer());
		return output.getBuffer();
	}
	public byte[] getData()
	{
		return mos.getBuffer();
	}
	public byte getType()
	{
		return packetType;
	}
	public int getSize()
	{
		return size;
	}
	public int getDataSize()
	{
		return mos.getSize();
	}
	public int getRemaining()
	{
		// Declared size minus the bytes buffered so far; size 10 with 4 appended leaves 6.
		return size-mos.getSize();
	}
	public boolean isComplete()
	{
		boolean ret = false;
		if(size == mos.getSize())
			ret = true;
		return ret;
	}
	public String toString()
	{
		return packetType + " " + size + " Filled: " + isComplete();
	}
}
