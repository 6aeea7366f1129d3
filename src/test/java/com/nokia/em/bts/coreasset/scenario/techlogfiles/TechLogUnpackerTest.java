/*
 * Checks which files TechLogUnpacker yields for one downloaded file. A gzip is unpacked under the
 * given name, and zip entries are unpacked, including those in subfolders. Nested archives are
 * unpacked when recursion is on, and a zip is returned whole when it is off. A plain file is
 * returned as is, or moved when given a new name. zip builds an archive in memory and write puts
 * bytes into the test's TemporaryFolder, which JUnit deletes after each test.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TechLogUnpackerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a one-entry archive. Closing the ZipOutputStream at the end of the try writes the
	 * central directory, so only the bytes taken afterwards form a readable zip.
	 */
	private static byte[] zip(String name, byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(name));
			out.write(content);
			out.closeEntry();
		}
		return bytes.toByteArray();
	}

	/**
	 * TemporaryFolder.newFile throws an IOException when the name already exists in the folder, so
	 * every file written within one test needs its own name.
	 */
	private File write(String name, byte[] content) throws IOException {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content);
		return file;
	}

	private static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void gzipIsExtractedUnderTheGivenName() throws IOException {
		File gz = folder.newFile("log.gz");
		// The GZIP stream is closed before unpacking so that its trailer is written.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write("gz-content".getBytes(StandardCharsets.UTF_8));
		}
		// The download is named log.gz but techlog.txt is passed, and the single unpacked file
		// takes the passed name.
		List<File> files = new TechLogUnpacker(gz, "techlog.txt", 1).getExtractedFiles();
		assertEquals(1, files.size());
		assertEquals("techlog.txt", files.get(0).getName());
		assertEquals("gz-content", text(files.get(0)));
	}

	@Test
	public void nestedZipIsExtractedRecursivelyWhenTheFilterLetsIt() throws IOException {
		byte[] inner = zip("inner.log", "nested".getBytes(StandardCharsets.UTF_8));
		File outer = write("outer.zip", zip("inner.zip", inner));
		// outer.zip holds inner.zip, which holds inner.log. With recursion true and a filter
		// answering false for every entry, only the innermost log is yielded, not inner.zip.
		List<File> files = new TechLogUnpacker(outer, "outer.zip", 2, true, (name, phy) -> false)
				.getExtractedFiles();
		assertEquals(1, files.size());
		assertEquals("inner.log", files.get(0).getName());
		assertEquals("nested", text(files.get(0)));
	}

	@Test
	public void zipEntriesInSubfoldersAreExtracted() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			// The directory entry logs/ yields no file, while ram/b.log has no directory entry yet
			// still lands in a ram folder. putNextEntry closes the previous entry, so no
			// closeEntry is needed.
			out.putNextEntry(new ZipEntry("logs/"));
			out.putNextEntry(new ZipEntry("logs/a.log"));
			out.write("a".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("ram/b.log"));
			out.write("b".getBytes(StandardCharsets.UTF_8));
		}
		File zip = write("folders.zip", bytes.toByteArray());
		List<File> files = new TechLogUnpacker(zip, "folders.zip", 6, true, (name, phy) -> false).getExtractedFiles();
		assertEquals(2, files.size());
		// Only the direct parent folder name is checked, and the list is expected to follow the
		// order of the entries.
		assertEquals("logs/a.log a", files.get(0).getParentFile().getName() + "/" + files.get(0).getName() + " " + text(files.get(0)));
		assertEquals("ram/b.log b", files.get(1).getParentFile().getName() + "/" + files.get(1).getName() + " " + text(files.get(1)));
	}

	@Test
	public void zipIsKeptPackedWithoutRecursion() throws IOException {
		byte[] inner = zip("inner.log", "nested".getBytes(StandardCharsets.UTF_8));
		File outer = write("outer2.zip", zip("inner2.zip", inner));
		// Same layout as the nested test but with recursion false, so inner2.zip comes back as one
		// file, still packed.
		List<File> files = new TechLogUnpacker(outer, "outer2.zip", 3, false, (name, phy) -> false)
				.getExtractedFiles();
		assertEquals(1, files.size());
		assertEquals("inner2.zip", files.get(0).getName());
	}

	@Test
	public void plainFileComesBackAsItIs() throws IOException {
		File plain = write("plain.txt", "text".getBytes(StandardCharsets.UTF_8));
		List<File> files = new TechLogUnpacker(plain, "plain.txt", 4).getExtractedFiles();
		assertEquals(1, files.size());
		// The very file passed in comes back. File equality compares paths, so it was not copied
		// elsewhere or renamed.
		assertEquals(plain, files.get(0));
	}

	@Test
	public void plainFileUnderAnotherNameIsMovedToTheOutputFolder() throws IOException {
		File plain = write("download.tmp", "text".getBytes(StandardCharsets.UTF_8));
		// The passed name differs from the file's own, so the unpacker moves it: the result bears
		// the new name and keeps the text, and the original path no longer exists.
		List<File> files = new TechLogUnpacker(plain, "renamed.txt", 5).getExtractedFiles();
		assertEquals("renamed.txt", files.get(0).getName());
		assertEquals("text", text(files.get(0)));
		assertTrue(!plain.exists());
	}
}
