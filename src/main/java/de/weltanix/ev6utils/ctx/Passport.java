package de.weltanix.ev6utils.ctx;

import de.weltanix.ev6utils.ws.URLTools;

import java.net.HttpURLConnection;

/**
 * Liefert ein CAS-Ticket für die Anmeldung an einem Server
 */
public class Passport {
	
	/**
	 * Default servlet path used for the CAS login when no other servlet is given.
	 */
	final static String kernelServlet = "/servlet/MatrixXMLServlet";

	/**
	 * Liefert einen gültigen Ticket für einen Server
	 * @param host Host (z.B.: https://enovia.example:443/)
	 * @param username Benutzername
	 * @param password Passwort
	 * @return Ticket
	 * @throws Exception Exception
	 */
	public static String getTicket(String host, String username, String password) throws Exception {
		return getTicket(host, kernelServlet, username, password);
	}

	
	/**
	 * Liefert einen gültigen Ticket für einen Server mit einem speziellen Kernel-Servlet
	 * @param host Host (z.B.: https://enovia.example:443/)
	 * @param kernelServlet MatrixXMLServlet
	 * @param username Benutzername
	 * @param password Passwort
	 * @return Ticket
	 * @throws Exception Exception
	 */
	public static String getTicket(String host, String kernelServlet, String username, String password) throws Exception {
		URLTools urlTools = new URLTools();

		// Order matters: the ticket is read from the connection that this login returns.
		HttpURLConnection connectionCASLogin = urlTools.loginToCAS(host, kernelServlet, username, password);

		return urlTools.getLoginTicket(connectionCASLogin);
	}
}
