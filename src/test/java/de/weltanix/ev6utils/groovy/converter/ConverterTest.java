/*
 * Checks Converter, which wraps script text in \Groovy{...}: backslashes, braces and commas each
 * get one backslash, a kept line ends in ;_ (or just _ after an opening brace or on a blank line),
 * lines are joined with CRLF, and comment lines are dropped.
 */
package de.weltanix.ev6utils.groovy.converter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void convertHandlerWritesGroovyCall() throws Exception {
		File fIn = folder.newFile("in.txt");
		File fOut = new File(folder.getRoot(), "out.txt");
		Files.writeString(fIn.toPath(), "def m = [a:1, b:2]\n// comment\nif (x) {\n  println \"c:\\\\tmp\";\n}\n");

		// The first argument is the input file and the second is the output file.
		ConvertHandler.main(new String[] {fIn.getPath(), fOut.getPath()});

		assertEquals("\\Groovy{_\r\n"
				+ "def m = [a:1\\, b:2];_\r\n"
				+ "if (x) \\{_\r\n"
				+ "  println \"c:\\\\\\\\tmp\";_\r\n"
				+ "\\};_\r\n"
				+ "}", Files.readString(fOut.toPath()));
	}

	@Test
	public void convertLineEscapesOnceAndAppendsSemicolonAndUnderscore() {
		Converter converter = new Converter();
		// In a\{b},c the backslash becomes \\ and each brace or comma gets a single backslash,
		// giving a\\\{b\},c;_; backslashes added in escaping are not escaped again.
		assertEquals("a\\\\\\{b\\}\\,c;_", converter.convertLine("a\\{b},c", true));
		// With false, CRLF is appended; a line already ending in ; gets no second one.
		assertEquals("x;_\r\n", converter.convertLine("x;", false));
		assertEquals("if (a) \\{_", converter.convertLine("if (a) {", true));
		assertEquals("\\};_", converter.convertLine("}", true));
		assertEquals("  _", converter.convertLine("  ", true));
		// A comment line gives an empty string, with no CRLF even when false asks for one.
		assertEquals("", converter.convertLine("  // comment", false));
	}

	@Test
	public void convertStringSplitsAtCRLFAndDropsComments() {
		// Only CRLF splits lines: a lone LF stays inside one line, so a\nb becomes the single line
		// a\nb;_, and the last line gets no trailing CRLF.
		assertEquals("a;_\r\nb;_", new Converter().convert("a\r\n// c\r\nb"));
		assertEquals("a\nb;_", new Converter().convert("a\nb"));
	}
}
