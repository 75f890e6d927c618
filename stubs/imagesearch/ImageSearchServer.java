// Stands in for the image search service: answers a search from the pictures in a folder by their
// file names, as an Atom feed, and serves those pictures.
// Run: java stubs/imagesearch/ImageSearchServer.java <port> <folder>
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

public class ImageSearchServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Image search at http://127.0.0.1:" + server.getAddress().getPort() + "/search");
	}

	/**
	 * Port 0 takes a free port; the server's address tells which.
	 */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search", exchange -> search(exchange, folder));
		server.createContext("/files/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile())
				send(exchange, 200, contentType(file), Files.readAllBytes(file.toPath()));
			else
				send(exchange, 404, "text/plain", new byte[0]);
		});
		server.start();
		return server;
	}

	/**
	 * GET /search?Query=words: every picture whose file name holds all the words.
	 */
	private static void search(HttpExchange exchange, File folder) throws IOException {
		String words = "";
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String part : query.split("&"))
				if (part.startsWith("Query="))
					words = URLDecoder.decode(part.substring(6), "UTF-8").toLowerCase(Locale.ROOT).trim();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<feed xmlns=\"http://www.w3.org/2005/Atom\""
				+ " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\""
				+ " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"><title>Image</title>");
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String type = contentType(file);
			if (type == null || !Arrays.stream(words.split("\\s+")).allMatch(file.getName().toLowerCase(Locale.ROOT)::contains))
				continue;
			BufferedImage image = ImageIO.read(file);
			if (image == null)
				continue;
			String url = base + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
			feed.append("<entry><content type=\"application/xml\"><m:properties>")
					.append("<d:MediaUrl>").append(url).append("</d:MediaUrl>")
					.append("<d:Width>").append(image.getWidth()).append("</d:Width>")
					.append("<d:Height>").append(image.getHeight()).append("</d:Height>")
					.append("<d:ContentType>").append(type).append("</d:ContentType>")
					.append("<d:Thumbnail><d:MediaUrl>").append(url).append("</d:MediaUrl></d:Thumbnail>")
					.append("</m:properties></content></entry>");
		}
		send(exchange, 200, "application/atom+xml", feed.append("</feed>").toString().getBytes("UTF-8"));
	}

	private static String contentType(File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return "image/jpeg";
		if (name.endsWith(".png"))
			return "image/png";
		return null;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
