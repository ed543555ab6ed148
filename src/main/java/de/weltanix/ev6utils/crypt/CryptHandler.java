/*
 * Encrypts one line of console input with Crypt.PWCrypt and prints the result, but only when the
 * program is started with the -encrypt option and the first line typed matches the fixed password
 * constant. Every other case prints a short message and ends without encrypting.
 */
package de.weltanix.ev6utils.crypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Verschlüsselt Strings über die Konsole
 */
public class CryptHandler {
	
	/**
	 * Passwort das beim Start des Programms abgefragt wird
	 */
	private static final String cPW = "<PASSWORD>";

	public static void main(String[] args) {
		if (args.length > 0) {
			// Only the first argument is checked, and the check ignores case, so -ENCRYPT works
			// too; any further arguments are ignored.
			if (args[0].equalsIgnoreCase("-encrypt")) {
				System.out.println("Please enter Password..");
				BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
				String sPW;
				try {
					sPW = br.readLine();
					// The password check is case-sensitive; on a mismatch, nothing further is read
					// from the console.
					if (sPW.equals(cPW)) {
						System.out.println("Please enter decrypted String");
						String text = br.readLine();
						System.out.println("Encrypted: \t" + new Crypt().PWCrypt(text));
					} else {
						System.out.println("Password is not correct.");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				System.out.println("Please use -encrypt as option");
			}
		} else {
			System.out.println("Please use -encrypt as option");
		}
	}

}
