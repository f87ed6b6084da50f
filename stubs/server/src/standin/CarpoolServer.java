/* Stand-in for the carpool server (which can't be had here): one plain process on 127.0.0.1
 * serving the SOAP service at /appserver (JAX-WS), profile and community images at
 * /CarregaImatges and a geocoder at /maps/api/geocode/json answering from places.tsv.
 * Usage: CarpoolServer [port] (0 or none: any free port); prints "listening on <root>". */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.xml.ws.Endpoint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CarpoolServer {

	/** The folder with the seed files, the places and the placeholder image. */
	static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server"));

	/** Refused keys and other faults are answers here, not server errors to log. */
	private static final Logger JAXWS_LOG = Logger.getLogger("com.sun.xml.ws");

	public static void main(String[] args) throws IOException {
		JAXWS_LOG.setLevel(Level.OFF);
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Endpoint.create(new CarpoolService()).publish(http.createContext("/appserver"));
		http.createContext("/CarregaImatges", CarpoolServer::image);
		http.createContext("/maps/api/geocode/json", CarpoolServer::geocode);
		http.start();
		System.out.println("listening on http://127.0.0.1:" + http.getAddress().getPort() + "/");
		System.out.flush();
	}

	/** Every user and community has the same placeholder picture. */
	private static void image(HttpExchange exchange) throws IOException {
		send(exchange, "image/png", Files.readAllBytes(DATA.resolve("placeholder.png")));
	}

	/** The first place in places.tsv whose name the asked address contains, ignoring case. */
	private static void geocode(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String address = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("address=")) {
				address = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
			}
		}
		// Unlike Google's Geocoding API, this gives at most one result, the first place-name
		// substring match, with only formatted_address and location; a missing address gives
		// ZERO_RESULTS, not INVALID_REQUEST.
		String json = "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		List<String> places = Files.readAllLines(DATA.resolve("places.tsv"), StandardCharsets.UTF_8);
		for (String line : places) {
			String[] place = line.split("\t");
			if (!address.isEmpty() && address.contains(place[0].toLowerCase(Locale.ROOT))) {
				json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + place[3]
						+ "\",\"geometry\":{\"location\":{\"lat\":" + place[1] + ",\"lng\":" + place[2] + "}}}]}";
				break;
			}
		}
		send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
