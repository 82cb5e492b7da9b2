/*
 * Exercises the library end to end, as a caller would. It builds a table with one added column,
 * saves its text form to a temporary file and reads it back. It then tests two boxes for overlap.
 * Last, it starts a server, connects a client over loopback, sends one packet and polls the
 * server's connections until the packet shows up. The server must be started before the client is
 * made with its port, and both ends are killed before the server is ended.
 */
import com.welbenor.datastruct.Coordinate;
import com.welbenor.db.Table;
import com.welbenor.math.Geometry;
import com.welbenor.net.AddressedDatum;
import com.welbenor.net.ServCliConn;
import com.welbenor.net.ServCliPacket;
import com.welbenor.net.ServConnSpooler;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Uses the library as a caller would: a table saved and read back, two boxes, and a packet sent
 * from a client to a server on loopback. Run after the build with
 * java -cp target/classes examples/LibraryExample.java
 */
public class LibraryExample
{
	public static void main(String[] args) throws Exception
	{
		Table users = new Table("Users", "Integer", "ID", "String", "Name");
		users.addField("String", "Country", "");
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("ID", 7);
		row.put("Name", "Ada");
		row.put("Country", "UK");
		users.addRow(row);
		// deleteOnExit removes the temporary file when the JVM ends, so repeated runs leave
		// nothing behind.
		File file = File.createTempFile("users", ".table");
		file.deleteOnExit();
		Files.writeString(file.toPath(), users.preserve());
		Table read = new Table(file);
		System.out.println("Read back from " + file + ":\n" + read.preserve());
		System.out.println("Ada's country: " + read.getString("Name", "Ada", "Country"));

		Coordinate size = new Coordinate(2, 2);
		System.out.println("Boxes at (0, 0) and (1, 1) intersect: "
				+ Geometry.intersection(new Coordinate(0, 0), size, new Coordinate(1, 1), size));

		// Port 0 is passed here, so the client is given the port that getPort reports after start.
		ServConnSpooler server = new ServConnSpooler(0, 1);
		server.start();
		ServCliConn client = new ServCliConn("127.0.0.1", server.getPort());
		client.start();
		client.write(new ServCliPacket(ServCliPacket.ok, "hello".getBytes()));
		LinkedList<AddressedDatum> received = new LinkedList<AddressedDatum>();
		// Polls up to 500 times at 10 ms, about five seconds, and stops as soon as any packet has
		// been collected; if none arrives, getFirst below throws.
		for(int i = 0; i < 500 && received.isEmpty(); i++)
		{
			Thread.sleep(10);
			for(ServCliConn connection : server.getConnections())
				received.addAll(connection.getPackets());
		}
		System.out.println("Server at " + server.getAddress() + " received: " + new String(received.getFirst().getData()));
		// The client and every server-side connection are killed before the server is ended.
		client.killConnection();
		for(ServCliConn connection : server.getConnections())
			connection.killConnection();
		server.end();
	}
}
