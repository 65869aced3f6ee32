// Stand-in servers for the database jobs' web services: starts IID, mirDIP, PathDIP and UniProt stand-ins on one loopback port.
package org.syritro.stubs.servers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * One HTTP server on 127.0.0.1 with every stand-in service at its path. Run
 * {@code java -cp stubs/servers/target/stubs-servers-1.0.0.jar org.syritro.stubs.servers.Servers [port]}
 * (port 0 or none: a free one); it prints the program's settings that point at it.
 */
public final class Servers {

	private Servers() {
	}

	/** Starts the server on the port (0: a free one) with all services. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(IidService.PATH, new IidService());
		server.createContext(MirdipService.PATH, new MirdipService());
		server.createContext(PathdipService.PATH, new PathdipService());
		UniprotService uniprot = new UniprotService();
		server.createContext(UniprotService.PATH, uniprot);
		server.createContext(UniprotService.DBXREF, uniprot);
		server.start();
		return server;
	}

	/** "http://127.0.0.1:port/" */
	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		String base = base(server);
		System.out.println("Stand-in services at " + base + "; the program's settings (preference files under the"
				+ " configuration area's .settings/):");
		System.out.println("org.syritro.database.iid_1.0.0.prefs:            IID_URL=" + base);
		System.out.println("org.syritro.database.mirdip_1.0.0.prefs:         MIRDIP_URL=" + base + "mirDIP/");
		System.out.println("org.syritro.database.pathdip_1.0.0.prefs:        PATHDIP_URL=" + base);
		System.out.println("org.syritro.database.uniprot_1.0.0.prefs:        UNIPROT_URL=" + base + "uniprot/");
		System.out.println("org.syritro.database.uniprot.dbxref_1.0.0.prefs: DBXREF_URL=" + base + "dbxref.txt");
	}
}
