package de.weltanix.ev6utils.ws;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CAS login at the ENOVIA web service with HttpURLConnection; redirects are not followed.
 */
public class URLTools {

	/**
	 * The pattern needs name="lt" before value= in the same input tag; a form that lists value
	 * first does not match.
	 */
	private static final Pattern cLoginTicket = Pattern.compile("name=\"lt\"\\s+value=\"([^\"]+)\"");
	private static final Pattern cServiceTicket = Pattern.compile("ticket=(ST-[^&]+)");

	/**
	 * Logs in at the CAS that guards host + kernelServlet: the servlet redirects to the CAS login,
	 * whose form holds a one-time "lt" and sets a session cookie; user, password and lt are then
	 * posted with that cookie.
	 * 
	 * @return connection of the login POST, see getLoginTicket
	 */
	public HttpURLConnection loginToCAS(String host, String kernelServlet, String username, String password) throws IOException {
		HttpURLConnection connection = open(new URL(host + kernelServlet));
		// The servlet answers with a redirect, and its Location may be relative, so it is resolved
		// against the URL just requested.
		URL loginURL = new URL(connection.getURL(), connection.getHeaderField("Location"));

		connection = open(loginURL);
		// Only the last Set-Cookie header is read; this cookie ties the later POST to the session
		// in which this lt was issued.
		String sCookie = connection.getHeaderField("Set-Cookie");
		Matcher matcher = cLoginTicket.matcher(new String(connection.getInputStream().readAllBytes(), UTF_8));
		if (!matcher.find()) {
			throw new IOException("CAS login form without lt: " + loginURL);
		}

		// The form is posted to the same login URL, whose service parameter tells CAS where to
		// send the ticket.
		connection = open(loginURL);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (sCookie != null) {
			// Only name=value is sent back; attributes such as Path are cut off at the first
			// semicolon.
			connection.setRequestProperty("Cookie", sCookie.split(";")[0]);
		}
		String sForm = "username=" + URLEncoder.encode(username, UTF_8) + "&password=" + URLEncoder.encode(password, UTF_8)
				+ "&lt=" + URLEncoder.encode(matcher.group(1), UTF_8);
		// Writing the body sends the request; the response is read later, by getLoginTicket.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(sForm.getBytes(UTF_8));
		}
		return connection;
	}

	/**
	 * A successful login redirects to the service with ticket=ST-...
	 * 
	 * @return "?ticket=" + ticket, to be appended to the host
	 * @throws IOException when the answer holds no ticket (login failed)
	 */
	public String getLoginTicket(HttpURLConnection connection) throws IOException {
		String sLocation = connection.getHeaderField("Location");
		// A missing Location, as when CAS shows the form again, is matched as an empty string and
		// so ends in the IOException.
		Matcher matcher = cServiceTicket.matcher(sLocation == null ? "" : sLocation);
		if (!matcher.find()) {
			throw new IOException("CAS login failed, no ticket (HTTP " + connection.getResponseCode() + ")");
		}
		return "?ticket=" + matcher.group(1);
	}

	private HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Redirects stay off so each 302 and its Location header can be read; following them would
		// lose the ticket.
		connection.setInstanceFollowRedirects(false);
		return connection;
	}
}
