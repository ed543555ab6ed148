/*
 * Command-line entry that converts the file named by the first argument with Converter and writes
 * the wrapped result to the file named by the second. I/O failures are only printed.
 */
package de.weltanix.ev6utils.groovy.converter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class ConvertHandler {

	public static void main(String[] args) {

		File fIn = new File(args[0]);
		File fOut = new File(args[1]);
		
		Converter converter = new Converter();
		
		try {
			
			// convert builds the escaped body first, and addGroovyCall then adds only the opening
			// and closing lines around it.
			String sGroovy = converter.addGroovyCall(converter.convert(fIn));

			BufferedWriter writer = new BufferedWriter(new FileWriter(fOut));
			writer.write(sGroovy);
			writer.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
