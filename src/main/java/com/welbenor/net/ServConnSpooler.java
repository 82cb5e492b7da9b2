package com.welbenor.net;

import com.welbenor.io.stdio;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedList;

public class ServConnSpooler extends Thread
{
	ArrayList<ServCliConn> connections;
	volatile ArrayList<String> blacklistedIPs;
	ServerSocket servSock;
	volatile LinkedList<ServCliConn> newestConnections;
	volatile LinkedList<ServCliConn> disconnections;
	int portToUse = 9631;
	volatile boolean spooling = true;
	int maxConnections = 1;
	
	/**
	 * Constructs a new listener 
	 * @param maximumConnections - The maximum number of connections allowed
	 */
	public ServConnSpooler(int maximumConnections)
	{
		connections = new ArrayList<ServCliConn>();
		blacklistedIPs = new ArrayList<String>();
		newestConnections = new LinkedList<ServCliConn>();
		disconnections = new LinkedList<ServCliConn>();
		maxConnections = maximumConnections;
		try 
		{
			servSock = new ServerSocket(portToUse, maxConnections);
		} 
		catch (IOException e) {e.printStackTrace();}
	}
	/**
	 * Constructs a new listener at a specified port
	 * @param port - The port to listen at.
	 * @param maximumConnections - The maximum number of connections
	 * @see setMaxConnections
	 */
	public ServConnSpooler(int port, int maximumConnections)
	{
		connections = new ArrayList<ServCliConn>();
		blacklistedIPs = new ArrayList<String>();
		newestConnections = new LinkedList<ServCliConn>();
		disconnections = new LinkedList<ServCliConn>();
		maxConnections = maximumConnections;
		portToUse = port;
		try 
		{
			servSock = new ServerSocket(portToUse, maxConnections);
		} 
		catch (IOException e) {e.printStackTrace();}
	}
	/**
	 * Sets the new maximum connections allowed.
	 * @param newMax - The new max number of connections allowed.
	 */
	public void setMaxConnections(int newMax)
	{
		maxConnections = newMax;
	}
	/**
	 * Returns the ArrayList of all active connections.
	 * Use this for locating, reading, and writing to a single client (unless that client is newly connected)
	 * @see getNewest
	 */
	public synchronized ArrayList<ServCliConn> getConnections()
	{
		checkConnectionsForLife();
		return connections;
	}
	/**
	 * Gets the port being used to listen.
	 * @return The port being used to listen.
	 */
	public int getPort()
	{
		return servSock.getLocalPort();
	}
	
	public synchronized void checkConnectionsForLife()
	{
		for(int i = 0; i < connections.size(); i++)
		{
			if(connections.get(i).isClosed())
			{
				disconnections.add(connections.get(i));
				connections.get(i).killConnection();
				connections.remove(connections.get(i));
				i--;
			}
		}
	}
	
	/**
	 * This function's thread looks for new connections in a loop and ends when spooling is disabled.
	 * It will hold off on connecting if the maximum connections has been reached.
	 */
	public void run()
	{
		while(spooling)
		{
			if(connections.size() < maxConnections)
			{
				try
				{
					ServCliConn accepted = new ServCliConn(servSock.accept());
					// the list is changed under the lock that its readers hold
					synchronized(this)
					{
						connections.add(accepted);
						if(isBlacklisted(accepted.sock.getInetAddress().getHostAddress()))
						{
							stdio.debugAndLog(this, "Rejected blacklisted IP:" + accepted.sock.getInetAddress().getHostAddress());
							accepted.sock.close();
							connections.remove(accepted);
						}
						else
						{
							accepted.start();
							newestConnections.add(accepted);
						}
					}
				}
				catch (IOException e) {if(spooling) e.printStackTrace();}
			}
			else
			{
				try {Thread.sleep(250);} catch (InterruptedException e) {e.printStackTrace();}
			}
			try
			{
				Thread.sleep(1);
			}
			catch(InterruptedException e) {}
		}
	}
	/**
	 * Ends all listening and frees the port. 
	 */
	public void end()
	{
		spooling = false;
		try {servSock.close();} catch (IOException e) {e.printStackTrace();}
	}
	public synchronized void blacklist(ServCliConn connection)
	{
		blacklistedIPs.add(connection.sock.getInetAddress().getHostAddress());
		connection.killConnection();
		connections.remove(connection);
		stdio.debugAndLog("Blacklisted!" + connection.sock.getInetAddress().getHostAddress());
	}
	private synchronized boolean isBlacklisted(String IP)
	{
		boolean ret = false;
		for(int i = 0; i < blacklistedIPs.size(); i++)
		{
			if(blacklistedIPs.get(i).equals(IP))
			{
				ret = true;
			}
		}
		return ret;
	}
	public String getAddress()
	{
		return servSock.getInetAddress() + ":" + servSock.getLocalPort();
	}
	public synchronized LinkedList<ServCliConn> getNewest()
	{
		LinkedList<ServCliConn> ret = new LinkedList<ServCliConn>();
		while(newestConnections.size() > 0)
		{
			ret.add(newestConnections.pollLast());
		}
		return ret;
	}
	public synchronized LinkedList<ServCliConn> getDroppedConnections()
	{
		checkConnectionsForLife();
		LinkedList<ServCliConn> ret = new LinkedList<ServCliConn>();
		while(disconnections.size() > 0)
		{
			ret.add(disconnections.pollLast());
		}
		return ret;
	}
}
