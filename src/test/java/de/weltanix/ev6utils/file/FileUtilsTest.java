/*
 * Checks FileUtils.copyFile in a per-test temporary folder: it must create a missing target,
 * replace a longer existing target completely instead of overwriting only its first bytes, and
 * throw IOException when the source does not exist.
 */
package de.weltanix.ev6utils.file;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void copyFileCreatesAndOverwritesTarget() throws IOException {
		File fSource = folder.newFile("source.bin");
		Files.write(fSource.toPath(), new byte[] {1, 2, 3});
		File fNew = new File(folder.getRoot(), "new.bin");
		File fOld = folder.newFile("old.bin");
		// The old target holds five bytes and the source three, so the check below fails if the
		// two trailing 9s survive the copy.
		Files.write(fOld.toPath(), new byte[] {9, 9, 9, 9, 9});

		FileUtils.copyFile(fSource, fNew);
		FileUtils.copyFile(fSource, fOld);

		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(fNew.toPath()));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(fOld.toPath()));
	}

	@Test(expected = IOException.class)
	public void copyFileThrowsForMissingSource() throws IOException {
		FileUtils.copyFile(new File(folder.getRoot(), "missing.bin"), new File(folder.getRoot(), "target.bin"));
	}
}
