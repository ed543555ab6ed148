/*
 * Checks the console CryptHandler together with Crypt: the ciphertext the handler prints must
 * decrypt back with Crypt, a rejected password or any option other than -encrypt must stop it, and
 * the length-based crypt must give a different result on each call that still decrypts.
 */
package de.weltanix.ev6utils.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CryptTest {

	/** Runs CryptHandler with the given console input and returns what it prints. */
	private static String runCryptHandler(String sInput, String... args) {
		// The real console streams are saved so the finally block can restore them even when main
		// throws; otherwise later tests would read and print through the replaced streams.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(sInput.getBytes()));
			System.setOut(new PrintStream(bOut, true));
			CryptHandler.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return bOut.toString();
	}

	@Test
	public void cryptHandlerEncryptsAfterPassword() {
		// The first input line is what the handler checks as the password and the second is the
		// text to encrypt, as the wrong-password test below shows.
		String sOut = runCryptHandler("<PASSWORD>\nmy secret\n", "-encrypt");
		// The ciphertext is taken from the printed "Encrypted: " line as upper-case hex; if it is
		// missing, the assertion fails with the whole output as its message.
		Matcher matcher = Pattern.compile("Encrypted: \t([0-9A-F]+)").matcher(sOut);
		assertTrue(sOut, matcher.find());
		assertEquals("my secret", new Crypt().PWDecrypt(matcher.group(1)));
	}

	@Test
	public void cryptHandlerRefusesWrongPasswordAndOtherOptions() {
		String sOut = runCryptHandler("wrong\nmy secret\n", "-encrypt");
		assertTrue(sOut.contains("Password is not correct."));
		assertFalse(sOut.contains("Encrypted"));
		// With no argument or with -decrypt, the usage hint is the only output.
		assertEquals("Please use -encrypt as option", runCryptHandler("").trim());
		assertEquals("Please use -encrypt as option", runCryptHandler("", "-decrypt").trim());
	}

	@Test
	public void cryptWithLengthRoundTripsWithRandomKey() {
		Crypt crypt = new Crypt();
		String sFirst = crypt.crypt("password 123", 30);
		String sSecond = crypt.crypt("password 123", 30);
		// Here the result is 70 characters long and two calls differ, so each call uses a random
		// key that decrypt with the same length 30 still undoes.
		assertEquals(70, sFirst.length());
		assertNotEquals(sFirst, sSecond);
		assertEquals("password 123", crypt.decrypt(sFirst, 30));
		assertEquals("password 123", crypt.decrypt(sSecond, 30));
	}
}
