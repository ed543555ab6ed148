package de.weltanix.ev6utils.crypt;

import java.util.Arrays;

/**
 * Kleine Verschlüsselungs-Routine (PWCrypt/PWDecrypt)
 */
public class Crypt {
	
	/**
	 * Standard-Länge des zu verschlüsselnden Strings
	 */
	private static final int MaxPWlen = 20; // Maximale Länge des Prüf-Strings

	/**
	 * Verschlüsselt einen String
	 * @param S Einfacher String
	 * @return Verschlüsselter String
	 */
	public String PWCrypt(String S) {
		// Uses the standard length of 20, which is also the smallest length crypt accepts.
		return crypt(S,MaxPWlen);
	}

	/**
	 * Verschlüsselt einen String
	 * @param s Einfacher String
	 * @param maxPwLen Länge, auf die der String aufgefüllt wird
	 * @return Verschlüsselter String
	 */
	public String crypt(String s, int maxPwLen) {
		int i;
		// The key loop below writes indices 0 to 19, so maxPwLen must be at least 20. Five random
		// chars repeat every five positions.
		char key[] = new char[maxPwLen];
		char encr[] = new char[maxPwLen];

		// Padding makes str at least maxPwLen chars long. Only the first maxPwLen chars are
		// encrypted, and decrypt trims the padding again.
		s = s + StringOf(' ', maxPwLen);
		char[] str = s.toCharArray();
		// Result layout is encr[0..6], then the 5 key chars, then encr[7..]. For length 20 that is
		// 25 chars, or 50 hex digits.
		char[] reshex = new char[maxPwLen + 5];
		for (i = 0; i < 5; i++) {	
			// Values lie in 0..254, so each key char fits the two hex digits ToHex writes per
			// char.
			char P = (char) (255 * Math.random());
			key[i] = P;
			key[i + 5] = P;
			key[i + 10] = P;
			key[i + 15] = P;
		}		
		System.arraycopy(key, 0, encr, 0, maxPwLen);
		for (i = 0; i < maxPwLen; i++)
			encr[i] = (char) (encr[i] ^ str[i]);

		// Schlüssel wird an Position 7 in das Ergebnis eingebettet
		System.arraycopy(encr, 0, reshex, 0, 7);
		System.arraycopy(key, 0, reshex, 7, 5);
		System.arraycopy(encr, 7, reshex, 12, maxPwLen - 7);

		return ToHex(reshex);
	}
	
	/**
	 * Entschlüsselt einen String
	 * @param S Verschlüsselter String
	 * @return Entschlüsselter String
	 */
	public String PWDecrypt(String S) {
		return decrypt(S,MaxPWlen);
	}

	
	/**
	 * Entschlüsselt einen String
	 * @param s Verschlüsselter String
	 * @param maxPwLen Länge des Strings
	 * @return Entschlüsselter String
	 */
	public String decrypt (String s, int maxPwLen){
		char[] key = new char[maxPwLen];
		char[] reshex = new char[maxPwLen];
		// Expects the layout written by crypt: at least maxPwLen + 5 decoded chars, with the key
		// at positions 7 to 11.
		char[] decr = FromHex(s);
		for (int i = 0; i < 5; i++) {
			key[i] = decr[i + 7];
			key[i + 5] = decr[i + 7];
			key[i + 10] = decr[i + 7];
			key[i + 15] = decr[i + 7];
		}
		System.arraycopy(decr, 0, reshex, 0, 7);
		System.arraycopy(decr, 12, reshex, 7, maxPwLen - 7);

		for (int i = 0; i < maxPwLen; i++)
			reshex[i] ^= key[i];
		// trim also strips any spaces the original text began or ended with.
		return String.valueOf(reshex).trim();
	}
	
	/**
	 * Liefert einen String gefüllt mit dem char C1 und der Länge Size
	 * @param C1 Füll-Zeichen
	 * @param Size Anzahl der Zeichen
	 * @return Liefert einen String gefüllt mit dem char C1 und der Länge Size
	 */

	public String StringOf(char C1, int Size) {
		if (Size > 0) {
			char[] A = new char[Size];
			Arrays.fill(A, C1);
			return String.valueOf(A);
		}
		else
			return "";
	}

	/**
	 * Wandelt einen Hex-String in einen char-Array um (keine Fehler-Chek!)
	 * @param S Hex-String
	 * @return char-Array
	 */
	public char[] FromHex(String S) {
		char[] c = new char[S.length() / 2];
		for (int i = 0; i < S.length() / 2; i++) {
			// Two hex digits make one char. An odd trailing digit is ignored, and non-hex text
			// throws NumberFormatException.
			c[i] = (char) Integer.parseInt(S.substring(2 * i, 2 * i + 2), 16);
		}
		return c;
	}

	/**
	 * Wandelt einen char-Array in einen Hex-String um (keine Fehler-Chek!)
	 * @param c char-Array
	 * @return Hex-String
	 */
	private String ToHex(char[] c) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c.length; i++) {
			byte value = (byte) c[i];
			// Only the low byte of each char is kept. Bit 0x100 forces three hex digits, so
			// substring(1) always yields two: 0x0A gives "10a", which ends up as "0A" after
			// uppercasing.
			sb.append(Integer.toHexString(value & 0xFF | 0x100).substring(1)); 
		}
		return sb.toString().toUpperCase();
	}

}
