package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the data server, on this machine's loopback. At any path, GET answers the data
 * document it holds (404 while it holds none), and POST stores the document it is sent (201), or
 * answers 409 when it already holds one. It keeps what it is given while it runs.
 * Start: java -cp target/classes dataserver.DataServer PORT [DATA_FILE]
 */
public class DataServer {

	private final HttpServer server;
	private volatile byte[] document;

	public DataServer(int port, byte[] document) throws IOException {
		this.document = document;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		int status;
		if ("POST".equals(exchange.getRequestMethod())) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				received.write(buffer, 0, n);
			}
			if (document != null) {
				status = 409;
			} else {
				document = received.toByteArray();
				status = 201;
			}
		} else if (document == null) {
			status = 404;
		} else {
			status = 200;
			body = document;
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		DataServer server = new DataServer(Integer.parseInt(args[0]), args.length > 1 ? Files.readAllBytes(Paths.get(args[1])) : null);
		server.start();
		System.out.println("Data server on http://localhost:" + server.getPort() + "/data.json");
	}
}
