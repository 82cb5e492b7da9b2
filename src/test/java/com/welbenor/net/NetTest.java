package com.welbenor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class NetTest
{
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for(int i = 0; i < 500; i++)
		{
			if(condition.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	static String receive(ServCliConn conn) throws InterruptedException
	{
		LinkedList<AddressedDatum> packets = new LinkedList<AddressedDatum>();
		// addAll returns true once it has added anything, so the wait ends on the first batch of
		// packets.
		waitFor(() -> packets.addAll(conn.getPackets()));
		// null means no packet arrived within about five seconds.
		return packets.isEmpty() ? null : new String(packets.getFirst().getData());
	}

	static ServCliConn accepted(ServConnSpooler server) throws InterruptedException
	{
		assertTrue(waitFor(() -> !server.getConnections().isEmpty()));
		return server.getConnections().get(0);
	}

	static ServCliPacket ok(String text)
	{
		return new ServCliPacket(ServCliPacket.ok, text.getBytes());
	}

	static Socket from(String host, int port) throws Exception
	{
		// Binding the local end to host makes the socket come from that loopback address, and the
		// 5 s read timeout keeps a missing reply from hanging the test.
		Socket sock = new Socket(InetAddress.getLoopbackAddress(), port, InetAddress.getByName(host), 0);
		sock.setSoTimeout(5000);
		return sock;
	}

	@Test
	public void packetBytesReadBack()
	{
		// A packet turned into bytes and parsed back keeps its type, size and data.
		ServCliPacket read = new ServCliPacket(new ServCliPacket(ServCliPacket.ok, new byte[] {1, 2, 3}).asBytes());
		assertEquals(ServCliPacket.ok, read.getType());
		assertEquals(3, read.getSize());
		assertArrayEquals(new byte[] {1, 2, 3}, read.getData());
	}

	@Test
	public void serverAndClientExchangePacketsAndStatus() throws Exception
	{
		ServConnSpooler server = new ServConnSpooler(0, 1);
		server.start();
		ServCliConn client = new ServCliConn("127.0.0.1", server.getPort());
		client.start();
		ServCliConn serverSide = accepted(server);
		client.write(ok("ping"));
		serverSide.write(ok("pong"));
		serverSide.write(new ServCliPacket(ServCliPacket.update, "Ready".getBytes()));
		assertEquals("ping", receive(serverSide));
		assertEquals("pong", receive(client));
		// The update packet written on the server side is expected to become the client's
		// connection status.
		assertTrue(waitFor(() -> "Ready".equals(client.getConnectionStatus())));
		assertEquals("0.0.0.0/0.0.0.0:" + server.getPort(), server.getAddress());
		client.killConnection();
		server.end();
	}

	@Test(timeout = 10000)
	public void partPacketLetsWritesThroughAndCompletesLater() throws Exception
	{
		ServConnSpooler server = new ServConnSpooler(0, 1);
		server.start();
		Socket raw = from("127.0.0.1", server.getPort());
		byte[] whole = ok("0123456789").asBytes();
		// Only the first 8 bytes are sent, leaving a part packet on the server side; the server's
		// own write must still arrive, read as an ok type byte, before the rest is sent and the
		// whole packet is received.
		raw.getOutputStream().write(whole, 0, 8);
		ServCliConn serverSide = accepted(server);
		Thread.sleep(100);
		serverSide.write(ok("meanwhile"));
		assertEquals(ServCliPacket.ok, raw.getInputStream().read());
		raw.getOutputStream().write(whole, 8, whole.length - 8);
		assertEquals("0123456789", receive(serverSide));
		serverSide.killConnection();
		server.end();
	}

	@Test
	public void endFreesThePortAndEndsTheThread() throws Exception
	{
		ServConnSpooler server = new ServConnSpooler(0, 1);
		server.start();
		server.end();
		// join waits up to 5 s for the thread; opening a ServerSocket on the same port afterwards
		// only succeeds if end released it.
		server.join(5000);
		assertFalse(server.isAlive());
		new ServerSocket(server.getPort()).close();
	}

	@Test
	public void blacklistShutsOutOneHostAndDroppedClientsAreReported() throws Exception
	{
		ServConnSpooler server = new ServConnSpooler(0, 1);
		server.start();
		Socket first = from("127.0.0.2", server.getPort());
		server.blacklist(accepted(server));
		assertEquals(-1, first.getInputStream().read());
		assertEquals(-1, from("127.0.0.2", server.getPort()).getInputStream().read());
		assertTrue(server.getConnections().isEmpty());

		Socket other = from("127.0.0.1", server.getPort());
		ServCliConn otherSide = accepted(server);
		other.close();
		// The write is repeated on each poll, so the server side keeps sending to the closed
		// socket until the connection is listed as dropped.
		assertTrue(waitFor(() -> {
			otherSide.write(ok("anyone?"));
			return server.getDroppedConnections().contains(otherSide);
		}));
		server.end();
	}

	@Test
	public void clientReconnectsToAServerStartedAgain() throws Exception
	{
		ServConnSpooler first = new ServConnSpooler(0, 1);
		first.start();
		int port = first.getPort();
		ServCliConn client = new ServCliConn("127.0.0.1", port);
		client.start();
		accepted(first).killConnection();
		first.end();
		// The second server binds the port the first one used, so the client can reach it again
		// without being told a new port.
		ServConnSpooler second = new ServConnSpooler(port, 1);
		second.start();
		// Each poll writes again, and the loop ends once the new server holds a connection and the
		// client reports itself connected.
		assertTrue(waitFor(() -> {
			client.write(ok("again"));
			return !second.getConnections().isEmpty() && client.connected();
		}));
		// This write, made after the link is back, is the one the test expects the new server to
		// receive.
		client.write(ok("again"));
		assertEquals("again", receive(accepted(second)));
		client.killConnection();
		second.end();
	}
}
