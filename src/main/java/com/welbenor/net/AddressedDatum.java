package com.welbenor.net;

/**
 * The data of one packet with the ID of the client that it came from.
 */
public class AddressedDatum
{
	int clientID;
	byte[] data;
	public AddressedDatum(int clientID, byte[] data)
	{
		this.clientID = clientID;
		this.data = data;
	}
	public int getClientID()
	{
		return clientID;
	}
	public byte[] getData()
	{
		return data;
	}
}
