package com.welbenor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.LinkedList;

import org.junit.Test;

public class NetTest
{
	static byte[] receive(ServCliConn conn) throws InterruptedException
	{
		for(int i = 0; i < 500; i++)
		{
			LinkedList<AddressedDatum> packets = conn.getPackets();
			if(!packets.isEmpty())
				return packets.getFirst().getData();
			Thread.sleep(10);
		}
		return null;
	}

	static ServCliConn accepted(ServConnSpooler server) throws InterruptedException
	{
		for(int i = 0; i < 500 && server.getConnections().isEmpty(); i++)
			Thread.sleep(10);
		return server.getConnections().get(0);
	}

	@Test
	public void packetBytesReadBack()
	{
		ServCliPacket packet = new ServCliPacket(ServCliPacket.ok, new byte[] {1, 2, 3});
		ServCliPacket read = new ServCliPacket(packet.asBytes());
		assertEquals(ServCliPacket.ok, read.getType());
		assertEquals(3, read.getSize());
		assertArrayEquals(new byte[] {1, 2, 3}, read.getData());
	}

	@Test
	public void serverAndClientExchangeOkPackets() throws Exception
	{
		ServConnSpooler server = new ServConnSpooler(0, 1);
		server.start();
		ServCliConn client = new ServCliConn("127.0.0.1", server.getPort());
		client.start();
		ServCliConn serverSide = accepted(server);
		client.write(new ServCliPacket(ServCliPacket.ok, "ping".getBytes()));
		serverSide.write(new ServCliPacket(ServCliPacket.ok, "pong".getBytes()));
		byte[] atServer = receive(serverSide);
		byte[] atClient = receive(client);
		assertNotNull(atServer);
		assertNotNull(atClient);
		assertEquals("ping", new String(atServer));
		assertEquals("pong", new String(atClient));
		client.killConnection();
		server.end();
	}
}
