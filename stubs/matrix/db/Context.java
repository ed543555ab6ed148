/*
 * Stand-in for the ENOVIA ADK's Context (not the real library): it keeps what it is given and
 * counts as connected after connect(). A real installation puts the ADK on the classpath instead.
 */
package matrix.db;

import matrix.util.MatrixException;

public class Context {

	private String host;
	private String user;
	private String password;
	private String role;
	private String vault;
	private boolean connected;

	public Context(String host) {
		this.host = host;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setVault(String vault) {
		this.vault = vault;
	}

	/**
	 * This stub only sets a flag; the ADK's connect contacts the server.
	 */
	public void connect() throws MatrixException {
		connected = true;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public String getRole() {
		return role;
	}

	public String getVault() {
		return vault;
	}

	public boolean isConnected() {
		return connected;
	}
}
