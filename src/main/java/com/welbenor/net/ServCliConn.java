/*
 * Runs one framed TCP connection on its own thread. Callers queue packets with write and drain
 * received ones with getPackets, while run calls writeBuffer and then read every millisecond;
 * these share the object's monitor, so queue access and parsing never interleave. read assembles
 * packets that arrive in pieces across calls through incomingPacket. When the close flag is raised
 * the pump stops, and run redials the last destination reached by connect until killConnection
 * sets killed.
 */
package com.welbenor.net;

import com.welbenor.dataops.BitOperations;
import com.welbenor.io.stdio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;

public class ServCliConn extends Thread
{
	Socket sock;
	String localAddress = "";
	String remoteAddress = "";
	volatile LinkedList<ServCliPacket> InputBuffer;
	volatile LinkedList<ServCliPacket> OutputBuffer;
	BufferedOutputStream output;
	BufferedInputStream input;
	ServCliPacket incomingPacket = null;
	/**
	 * Set when connect ends with a connected socket; run uses it to redial.
	 */
	InetSocketAddress lastValidDest;
	volatile boolean retry = true;
	int retryCount = 3;
	volatile boolean allowReconnect = true;
	volatile String connectionStatus;
	int timeoutTime = 5000;
	/**
	 * Stays -1 until setClientID; getPackets stamps it onto each AddressedDatum.
	 */
	volatile int cliID = -1;
	/**
	 * Stops the pump loop in run but not the thread itself; connect clears it again after a
	 * successful dial.
	 */
	private volatile boolean close = false;
	private volatile boolean killed = false;
	public ServCliConn()
	{
		sock = new Socket();
		connectionStatus = "No connection attempt yet.";
		OutputBuffer = new LinkedList<ServCliPacket>();
		InputBuffer = new LinkedList<ServCliPacket>();
	}
	public ServCliConn(String destination, int port)
	{
		connectionStatus = "No connection attempt yet.";
		OutputBuffer = new LinkedList<ServCliPacket>();
		InputBuffer = new LinkedList<ServCliPacket>();
		// If connect gives up, the socket is unconnected and getOutputStream throws, which lands
		// in the catch and marks the connection closed.
		try
		{
			sock = new Socket();
			connect(destination, port);
			output = new BufferedOutputStream(sock.getOutputStream());
			input = new BufferedInputStream(sock.getInputStream());
		}
		catch (Exception e) 
		{
			connectionStatus = "Cannot establish connection.";
			e.printStackTrace(); close = true;
		}
	}
	public ServCliConn(Socket sock)
	{
		connectionStatus = "No connection attempt yet.";
		OutputBuffer = new LinkedList<ServCliPacket>();
		InputBuffer = new LinkedList<ServCliPacket>();
		try 
		{
			this.sock = sock;
			output = new BufferedOutputStream(this.sock.getOutputStream());
			input = new BufferedInputStream(this.sock.getInputStream());
			remoteAddress = this.sock.getRemoteSocketAddress().toString();
			localAddress = this.sock.getLocalAddress().toString();
		}
		catch (Exception e) {e.printStackTrace(); close = true;}
	}
	public int getClientID()
	{
		return cliID;
	}
	public void setClientID(int id)
	{
		cliID = id;
	}
	public String getIP() {return localAddress;}
	public String remoteIP() {return remoteAddress;}
	public String getConnectionStatus() {return connectionStatus;}
	
	private synchronized void writeBuffer()
	{
		if(output != null)
		{
			try
			{
				// Packets leave in the order write queued them, with a single flush once the queue
				// is empty; an IOException raises the close flag.
				while(OutputBuffer.size() > 0)
				{
					output.write(OutputBuffer.pollFirst().asBytes());
				}
				output.flush();
			}
			catch (IOException e) {close();}
		}
		else
		{
			stdio.debugAndLog(this, "Connection not established. Warning! Discarding " + OutputBuffer.size() + " messages!");
		}
	}
	
	private synchronized void read()
	{
		boolean read = true;
		try 
		{
			while(read && sock.isConnected())
			{
				// A new header is read only when no packet is partly filled and more than four
				// bytes are buffered, so the whole five-byte header is available.
				if(incomingPacket != null && !incomingPacket.isComplete() || (input.available() <= 4))
				{
					// a part packet waits outside the lock for the rest of its data
					if(incomingPacket != null && !incomingPacket.isComplete() && input.available() > 0)
					{
						// Reads no more than the packet still needs, leaving the next packet's
						// bytes in the stream; with 7 bytes available and 10 remaining, 7 are read
						// and 3 stay outstanding.
						byte[] data = new byte[Math.min(incomingPacket.getRemaining(), input.available())];
						input.read(data);
						incomingPacket.appendData(data);
					}
					else
					{
						read = false;
					}
				}
				else
				{
					// Header: one type byte followed by a four byte size
					byte type = (byte) input.read();
					byte[] size = new byte[4];
					input.read(size, 0, 4);
					int packetSize = BitOperations.toInt(size);
					// A negative size ends parsing through the catch below, which raises the close
					// flag.
					if(packetSize < 0)
					{
						throw new IOException("Invalid packet size: " + packetSize);
					}
					incomingPacket = new ServCliPacket(type, packetSize);
				}
				if(incomingPacket != null && incomingPacket.isComplete())
				{
					// An update packet replaces the status text with its payload; an ok packet is
					// queued for getPackets and the slot is cleared for the next header.
					switch(incomingPacket.getType())
					{
					case ServCliPacket.update:
						connectionStatus = new String(incomingPacket.getData());
						break;
					case ServCliPacket.ok:
						InputBuffer.add(incomingPacket);
						incomingPacket = null;
					}
				}
			}
		}
		catch (IOException e) {e.printStackTrace(); close = true;}
	}
	
	public void close()
	{
		close = true;
	}
	public boolean isClosed()
	{
		return close;
	}
	
	/*
	 * Returns a linked list containing AddressedDatum objects built from the data of completed incoming packets.
	 */
	public synchronized LinkedList<AddressedDatum> getPackets()
	{
		LinkedList<AddressedDatum> ret = new LinkedList<AddressedDatum>();
		while(InputBuffer.size() > 0 && InputBuffer.peekFirst().isComplete())
		{
			ret.add(new AddressedDatum(cliID, InputBuffer.pollFirst().getData()));
		}
		return ret;
	}
	public synchronized void connect(String address, int port)
	{
		InetSocketAddress destination = null;
		if(!sock.isConnected())
		{
			try 
			{
				destination = new InetSocketAddress(InetAddress.getByName(address), port);
			}
			catch (UnknownHostException e) 
			{
				stdio.debugAndLog(this, "Unrecognized host: " + address);
				destination = null;
			}
			if(destination != null)
			{
				if(port >= 1 && port <= 65535)
				{
					retryCount = 3;
					// Up to three attempts, each waiting at most timeoutTime milliseconds; a
					// timeout or IO failure uses one, and the status text counts up, so retryCount
					// 3 gives Connecting...1.
					while(!sock.isConnected() && retry && retryCount > 0)
					{
						try
						{
							stdio.debugAndLog(this, "Attemting to connect to " + destination.toString());
							connectionStatus = "Connecting..." + (3-retryCount+1);
							sock = new Socket();
							sock.connect(destination, timeoutTime);
							stdio.debugAndLog("Connected! Remote address is " + sock.getRemoteSocketAddress());
							remoteAddress = sock.getRemoteSocketAddress().toString();
							localAddress = sock.getLocalAddress().toString();
							
						}
						catch(SocketTimeoutException e)
						{
							retryCount--;
							connectionStatus = "Connection to host timed out.";
							stdio.debugAndLog(this, "Connection to host timed out.");
							if(retry){stdio.debugAndLog(this, retryCount + " retries remaining before giveup.");}
						}
						catch(IOException e)
						{
							e.printStackTrace();
							retryCount--;
							stdio.debugAndLog(this, "Connection to host failed.");
							if(retry){stdio.debugAndLog(this, retryCount + " retries remaining before giveup.");}
						}
					}
				}
				else
				{
					stdio.debugAndLog(this, "Invalid port! Ports must be between 1 and 65535 (inclusive)");
				}
			}
		}
		else
		{
			stdio.debugAndLog(this, "Socket is already in use! Find your own!");
		}
		// On success the streams are rebuilt for the new socket and a handshake packet with an
		// empty payload is queued, to go out on the next writeBuffer.
		if(sock.isConnected())
		{
			close = false;
			try
			{
				output = new BufferedOutputStream(sock.getOutputStream());
				input = new BufferedInputStream(sock.getInputStream());
			}
			catch (IOException e) {e.printStackTrace(); close();}
			lastValidDest = destination;
			write(new ServCliPacket(ServCliPacket.handshake, new byte[0]));
		}
	}
	
	public void run()
	{
		// The outer loop keeps the thread alive between connections and ends only when killed is
		// set or both retry and allowReconnect are false.
		while((retry || allowReconnect) && !killed)
		{
			while(!close && sock.isConnected())
			{
				writeBuffer();
				read();
				try 
				{
					Thread.sleep(1);
				}
				catch (Exception e) {e.printStackTrace();}
			}
			// A connection built from an accepted socket has no lastValidDest unless connect later
			// succeeds, so it does not redial.
			if(retry && lastValidDest != null && !killed)
			{
				// a socket that was once connected stays so, so a new one takes its place
				try {sock.close();} catch (IOException e) {}
				sock = new Socket();
				connect(lastValidDest.getHostName(), lastValidDest.getPort());
			}
			try 
			{
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
		try
		{
			sock.close();
			input = null;
			output = null;
			stdio.debugAndLog("Connection to " + remoteIP() + " has closed.");
		}
		catch(IOException e) {e.printStackTrace();}
		System.out.println("SevCliConn Thread ended.");
	}
	public void killConnection()
	{
    	// killed is set before the close flag so that run, when the pump loop exits, skips the
    	// redial and leaves the outer loop.
    	killed = true;
    	close();
    }
	
	public boolean connected()
	{
		return sock.isConnected();
	}
	
	public synchronized void write(ServCliPacket p)
	{
		// A packet written while the socket is not connected is logged and dropped rather than
		// queued.
		if(sock.isConnected())
		{
			OutputBuffer.add(p);
		}
		else
		{
			stdio.debugAndLog(this, "Stuff.");
		}
	}
}
