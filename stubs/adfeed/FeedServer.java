/*
 * Stand-in for the ad feed server named in com.quarotia.Constants, which can't be had here. It
 * runs on this machine's loopback with the ads it is given, each a package name and an image file,
 * answers any feed request with {"post":{"attachments":[{"title":package,"url":image URL},...]}}
 * and serves the images under /image/<index>. The app's feed URLs reach it through the JVM's
 * http.proxyHost and http.proxyPort.
 *
 * java -cp target/classes adfeed.FeedServer PORT PACKAGE IMAGE [PACKAGE IMAGE ...]
 */
package adfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {

	private final HttpServer server;
	private final String[] packages;
	private final File[] images;

	/** Starts serving at once; port 0 takes a free one. */
	public FeedServer(int port, String[] packages, File[] images) throws IOException {
		this.packages = packages;
		this.images = images;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/image/")) {
			body = Files.readAllBytes(images[Integer.parseInt(path.substring(7))].toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			body = feed().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String feed() {
		StringBuilder json = new StringBuilder("{\"post\":{\"attachments\":[");
		for (int i = 0; i < packages.length; i++) {
			json.append(i == 0 ? "" : ",").append("{\"title\":\"").append(packages[i])
					.append("\",\"url\":\"http://127.0.0.1:").append(getPort())
					.append("/image/").append(i).append("\"}");
		}
		return json.append("]}}").toString();
	}

	public static void main(String[] args) throws IOException {
		int count = (args.length - 1) / 2;
		String[] packages = new String[count];
		File[] images = new File[count];
		for (int i = 0; i < count; i++) {
			packages[i] = args[1 + 2 * i];
			images[i] = new File(args[2 + 2 * i]);
		}
		FeedServer server = new FeedServer(Integer.parseInt(args[0]), packages, images);
		System.out.println("ad feed stand-in on 127.0.0.1:" + server.getPort());
	}
}
