package de.weltanix.ev6utils.groovy.converter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Spezialkonstanten 
 * - "{"  --> \{
 * - "}"  --> \}
 * - "," --> \,
 * - "_" --> am Ende jeder Zeile wird _ eingefügt
 * - "\" --> \\
 * 
 * Kommentarzeilen werden entfernt.
 */
public class Converter {

	public final static String cUnderscore = "_";
	public final static String cBraceleft = "{";
	public final static String cBraceRight = "}";
	public final static String cEscapeSign = "\\"; 
	public final static String cGroovy = "Groovy";
	/**
	 * Evaluates to a backslash, "Groovy", an opening brace and an underscore, the header written
	 * by addGroovyCall.
	 */
	public final static String cGroovyPrefix = cEscapeSign + cGroovy + cBraceleft + cUnderscore;
	public final static String cNewLine = "\r\n";
	public final static String cSemikolon = ";";
	public final static String cComma = ",";
	public final static String cBackslash = "\\";
	public final static String cCommentSign = "//";
	
	/**
	 * Einleitung:
	 * \Groovy{_ (Zeilenumbruch)
	 * Ende:
	 * (Zeilenumbruch) }
	 * 
	 * @param code - zu konvertierender Code
	 * @return konvertierter Code als String
	 */
	public String addGroovyCall(String code) {
		
		String output = cGroovyPrefix;
		
		output += cNewLine;
		output += code;
		output += cNewLine;
		output += cBraceRight;

		return output;
	}

	/**
	 * konvertiert mittels eines Java Filereaders
	 */
	public String convert(File fInput) throws IOException, FileNotFoundException {

		String sOutput = "";
		
		BufferedReader reader = new BufferedReader(new FileReader(fInput));

		String line = "";
		while ((line = reader.readLine()) != null) {
			// ready() false is taken to mean no more input, so that line gets no trailing line
			// break; this relies on the reader having buffered ahead and can misjudge the last
			// line on slow streams.
			if (reader.ready()) {
				sOutput += convertLine(line, false);
			} else {
				sOutput += convertLine(line, true);
			}
		}

		reader.close();

		return sOutput;
	}

	/**
	 * konvertiert einen übergebenen String
	 */
	public String convert(String text) {

		String sOutput = "";

		// Only CRLF separates lines here; text with bare LF stays one line. An empty string still
		// yields one empty line, which becomes just "_".
		String[] lines = text.split(cNewLine);

		for (int i = 0; i < lines.length; i++) {
			
			if (i == lines.length-1) {
				sOutput += convertLine(lines[i], true);
			} else {
				sOutput += convertLine(lines[i], false);				
			}
		}
		
		return sOutput;
	}

	/**
	 * konvertiert eine Zeile
	 * 
	 * @param line  - Inhalt der Zeile
	 * @param isLastLine - true bedeutet Zeile ist letzte Zeile (Ende in Methode addGroovyCall(String code))
	 * @return Zeile wie für Groovy-Script benötigt
	 */
	public String convertLine(String line, boolean isLastLine) {
		
		String output = "";

		// Only lines that start with // after trimming are dropped; a trailing // comment after
		// code is kept and escaped.
		if (line.trim().startsWith(cCommentSign)) {
			System.out.println("WARNING: Commentline ( " + line + " ) will be deleted from Groovyscript");
			return output;
		}
		
		// Backslash \ ersetzen!

		// "," --> "\\,"
		// "{" --> "\\{"
		// "}" --> "\\}"
		// "\" --> "\\\\"
		
		// wichtig : Reihenfolge muss stimmen, sonst werden Sonderzeichen mehrfach ersetzt
		output = line.replace(cBackslash, cEscapeSign + cBackslash);

		output = output.replace(cBraceleft, cEscapeSign + cBraceleft);		
		output = output.replace(cBraceRight, cEscapeSign + cBraceRight);				
		output = output.replace(cComma, cEscapeSign + cComma);				
		
		// Semikolon anhängen
		String trimmedLine = output.trim();
		// Blank lines and lines already ending in a semicolon or an opening brace get no
		// semicolon; a line ending in an escaped closing brace still gets one.
		if (!trimmedLine.equals("") && 
			!trimmedLine.endsWith(cSemikolon) &&
			!trimmedLine.endsWith(cBraceleft)) {
			
			output = output + cSemikolon;
		}
		
		// Underscore anhängen
		output = output + cUnderscore;
		// The last line ends without a line break because addGroovyCall adds one before the
		// closing brace.
		if (!isLastLine) {
			output = output + cNewLine;
		}
		
		return output;
	}
}
