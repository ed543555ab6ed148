package de.weltanix.ev6utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Allgemeine Dateioperationen
 */
public class FileUtils {


	/**
	 * Kopiert eine Datei (wenn die Zieldatei nicht exisitert wird sie erstellt)
	 * 
	 * @param fSource File, von der kopiert werden soll
	 * @param fDestination File, die erstellt oder überschrieben werden soll
	 * 
	 * @throws IOException IOException z.B. wenn die Quell-Datei nicht existiert
	 */
	public static void copyFile(File fSource, File fDestination) throws IOException {

		if (!fDestination.exists()) {
			fDestination.createNewFile();
		}

		FileChannel FCSource = null;
		FileChannel FCDestination = null;

		try {	
			FCSource = new FileInputStream(fSource).getChannel();
			// Opening a FileOutputStream truncates an existing destination, so it is fully
			// overwritten.
			FCDestination = new FileOutputStream(fDestination).getChannel();
			FCDestination.transferFrom(FCSource, 0, FCSource.size());
		}
		finally {	
			if (FCSource != null) {
				FCSource.close();
			}
			if (FCDestination != null) {
				FCDestination.close();
			}
		}

	}


}
