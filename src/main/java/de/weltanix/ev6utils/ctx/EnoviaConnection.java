package de.weltanix.ev6utils.ctx;

import matrix.db.Context;

/**
 * Library to create and connect a new ENOVIA Context.
 * 
 * You can either use this directly or "cascade" this into your
 * current implementation.
 */
public class EnoviaConnection {

	/**
	 * Default method to create an ENOVIA Connection (with VPLM domain for ticket).
	 * Optional creates an ENOVIA Connection with an valid ticket (CAS)
	 * 
	 * @param host			Hostname of ENOVIA 	(example: https://enovia.example:443)
	 * @param user			ENOVIA User 		(example: creator)
	 * @param password		ENOVIA Password		(example: ********)
	 * @param vault			ENOVIA Vault 		(example: e.Factory)
	 * @param role			ENOVIA Role 		(example: Admin)
	 * @param withPassport	Create Context with "Passport", or via Login (param password)
	 * 
	 * @return			Context 			(Valid ENOVIA Context)
	 * @throws Exception case of Error
	 */
	public static Context createContext(String host, String user, String password, String vault, String role, boolean withPassport) throws Exception {
		Context ctx = null;

		if (withPassport) {
			// The ticket is appended to host without a separator. The password is only sent to CAS
			// here and is never set on the context.
			ctx = new Context(host + Passport.getTicket(host, user, password)); // Passport
		} else {
			ctx = new Context(host); // Login
			ctx.setPassword(password);
		}

		ctx.setUser(user);

		// A null or empty role or vault leaves the context's default in place.
		if (role!=null && !role.isEmpty()) {
			ctx.setRole(role);
		}
		
		if (vault!=null && !vault.isEmpty()) {
			ctx.setVault(vault);
		}
		
		// Connects only after user, role and vault have been set.
		ctx.connect();

		return ctx;
	}

	/**
	 * For special use-cases. Returns a new context to ENOVIA with an existing Ticket.
	 *  
	 * You can use the de.weltanix.ev6utils.ws.URLTools and de.weltanix.ev6utils.ctx.Passport 
	 * to generate a CAS Ticket.
	 * 
	 * @param host			Hostname of ENOVIA 	(example: https://enovia.example:443)
	 * @param user			ENOVIA User 		(example: creator)
	 * @param vault			ENOVIA Vault 		(example: e.Factory)
	 * @param role			ENOVIA Role 		(example: Admin)
	 * @param ticket		Existing CAS Ticket 
	 * 
	 * @return			Context 			(Valid ENOVIA Context)
	 * @throws Exception case of Error
	 */
	public static Context createContext(String host, String user, String vault, String role, String ticket) throws Exception {
		// Uses the same host and ticket concatenation as the passport path. The caller's ticket is
		// used as given, so no password is involved.
		Context ctx = new Context(host + ticket); // Context by Ticket

		ctx.setUser(user);

		if (role!=null && !role.isEmpty()) {
			ctx.setRole(role);
		}
		
		if (vault!=null && !vault.isEmpty()) {
			ctx.setVault(vault);
		}
		
		ctx.connect();

		return ctx;
	}
}
