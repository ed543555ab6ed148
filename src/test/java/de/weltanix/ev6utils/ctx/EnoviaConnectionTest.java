/*
 * Starts one local CASServer for the whole class, with user creator and password secret, and
 * checks both Passport's ticket login and the three ways EnoviaConnection builds a connected
 * Context from a host.
 */
package de.weltanix.ev6utils.ctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cas.CASServer;
import matrix.db.Context;

/**
 * Passport and EnoviaConnection against the CAS stand-in on a free loopback port.
 */
public class EnoviaConnectionTest {

	private static CASServer cas;
	private static String host;

	@BeforeClass
	public static void startCAS() throws IOException {
		// Port 0 lets the system pick a free port; host is then built from the port actually
		// bound, so runs do not collide on a fixed port.
		cas = new CASServer(new InetSocketAddress("127.0.0.1", 0), "creator", "secret");
		host = "http://127.0.0.1:" + cas.getPort();
	}

	@AfterClass
	public static void stopCAS() {
		cas.stop();
	}

	@Test
	public void passportReturnsTicketForRightPassword() throws Exception {
		// The server issues ST- followed by a random UUID, which is why the ticket matches only
		// hex digits and dashes.
		assertTrue(Passport.getTicket(host, "creator", "secret").matches("\\?ticket=ST-[-0-9a-f]+"));
	}

	@Test(expected = IOException.class)
	public void passportThrowsForWrongPassword() throws Exception {
		// With a wrong password the server sends the login form again instead of a ticket
		// redirect, and the test expects this to surface as an IOException.
		Passport.getTicket(host, "creator", "wrong");
	}

	@Test
	public void contextByPassword() throws Exception {
		Context ctx = EnoviaConnection.createContext(host, "creator", "secret", "e.Factory", "Admin", false);
		assertEquals(host, ctx.getHost());
		assertEquals("creator", ctx.getUser());
		assertEquals("e.Factory", ctx.getVault());
		assertEquals("Admin", ctx.getRole());
		assertTrue(ctx.isConnected());
	}

	@Test
	public void contextByPassportLeavesEmptyRoleAndVaultUnset() throws Exception {
		// With the last flag true, a fresh ticket is appended to the host; empty role and vault
		// strings leave those fields unset (null) rather than empty.
		Context ctx = EnoviaConnection.createContext(host, "creator", "secret", "", "", true);
		assertTrue(ctx.getHost().startsWith(host + "?ticket=ST-"));
		assertEquals("creator", ctx.getUser());
		assertNull(ctx.getVault());
		assertNull(ctx.getRole());
		assertTrue(ctx.isConnected());
	}

	@Test
	public void contextByExistingTicket() throws Exception {
		// This overload takes an existing ticket and appends it to the host unchanged; the null
		// role stays null.
		Context ctx = EnoviaConnection.createContext(host, "creator", "e.Factory", null, "?ticket=ST-1");
		assertEquals(host + "?ticket=ST-1", ctx.getHost());
		assertEquals("e.Factory", ctx.getVault());
		assertNull(ctx.getRole());
		assertTrue(ctx.isConnected());
	}
}
