/*
 * Stand-in for the app's audio and page server (the http:// hosts named in Constants and the
 * activities), which can't be reached here. It serves the files of one folder by the URL's path
 * (404 for a missing file) and is reached through the JVM's standard proxy setting, so the app's
 * URLs stay as they are: start(folder) points http.proxyHost / http.proxyPort at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class FileServer {
	private static HttpServer server;

	public static synchronized void start(final File folder) throws Exception {
		if (server != null) {
			server.stop(0);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		// Each request on its own thread: a second request is answered while an earlier body is unread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}
}
