/*
 * Stand-in for the CAS sign-in server of the ENOVIA web service (not the real server), for one
 * user and password: any path but /cas/login redirects to the login page, the login page carries
 * a fresh one-time "lt" and a session cookie, and a POST with the right user, password, an unused
 * lt and its cookie redirects to the service with a new ST- ticket; otherwise the form again.
 * Start: java -cp target/classes cas.CASServer <port> <user> <password>
 */
package cas;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CASServer {

	private final String sUser;
	private final String sPW;
	/** unused lt values with the session they were given to */
	private final Map<String, String> mLoginTickets = new HashMap<String, String>();
	private final HttpServer server;

	public CASServer(InetSocketAddress address, String sUser, String sPW) throws IOException {
		this.sUser = sUser;
		this.sPW = sPW;
		server = HttpServer.create(address, 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new CASServer(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), args[1], args[2]);
		System.out.println("CAS stand-in on http://127.0.0.1:" + args[0]);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String sBase = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (!exchange.getRequestURI().getPath().equals("/cas/login")) {
			redirect(exchange, sBase + "/cas/login?service=" + URLEncoder.encode(sBase + exchange.getRequestURI(), UTF_8));
			return;
		}
		String sService = parse(exchange.getRequestURI().getRawQuery()).get("service");
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> mForm = parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			String sSession = mLoginTickets.remove(mForm.get("lt"));
			String sCookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (sSession != null && ("JSESSIONID=" + sSession).equals(sCookie)
					&& sUser.equals(mForm.get("username")) && sPW.equals(mForm.get("password"))) {
				redirect(exchange, sService + (sService.contains("?") ? "&" : "?") + "ticket=ST-" + UUID.randomUUID());
				return;
			}
		}
		String sSession = UUID.randomUUID().toString();
		String sLT = "LT-" + UUID.randomUUID();
		mLoginTickets.put(sLT, sSession);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sSession + "; Path=/cas");
		byte[] page = ("<html><body><form method=\"post\">\n"
				+ "<input type=\"text\" name=\"username\"/>\n"
				+ "<input type=\"password\" name=\"password\"/>\n"
				+ "<input type=\"hidden\" name=\"lt\" value=\"" + sLT + "\"/>\n"
				+ "</form></body></html>\n").getBytes(UTF_8);
		exchange.sendResponseHeaders(200, page.length);
		exchange.getResponseBody().write(page);
		exchange.close();
	}

	private void redirect(HttpExchange exchange, String sLocation) throws IOException {
		exchange.getResponseHeaders().add("Location", sLocation);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private static Map<String, String> parse(String sQuery) {
		Map<String, String> mValues = new HashMap<String, String>();
		if (sQuery != null) {
			for (String sPair : sQuery.split("&")) {
				String[] vPair = sPair.split("=", 2);
				mValues.put(URLDecoder.decode(vPair[0], UTF_8), vPair.length > 1 ? URLDecoder.decode(vPair[1], UTF_8) : "");
			}
		}
		return mValues;
	}
}
