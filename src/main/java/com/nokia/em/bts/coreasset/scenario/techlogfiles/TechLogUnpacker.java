package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import com.nokia.em.poseidon.util.file.FileCopier;

/**
 * Holds information about the unpacked techlog file/files.
 * Unzips the techlog if possible.
 */
public class TechLogUnpacker
{
	// Constant texts not referenced by this class.
	private static final String LEAD_TEXT;
	private static final String BASE_TEXT;
	private static final String COMMON_TEXT;
	private static final String DEFAULT_TEXT;
	private static final String EXTRA_TEXT;

	// Name of the file that has been unpacked.
	private final String originalName;

	// Boolean flag declaring should recursive unpack be allowed. Default it is.
	private boolean allowRecursiveUnpack;

	// Filter for compressed files
	private BiPredicate<String, Integer> unpackFilter;

	// Folder the files are unpacked to
	private File unpackedFolder;

	// Compressed file name
	private String compressedFileName;

	// index of phy
	private int phyIndex;

	// List of unpacked files.
	private List<File> unpackedFiles = new ArrayList<File>();

	// List of compressed files that are kept packed; added to the unpacked files at the end
	private List<File> compressedFiles = new ArrayList<File>();

	// Logger
	private Logger logger = Logger.getLogger(this.getClass());

	// File that has been unpacked.
	private File unpackedFile;
	private static final String[] textData = new String[25];
	static
	{
		BASE_TEXT = decode("");
		DEFAULT_TEXT = decode("");
		EXTRA_TEXT = decode("");
		COMMON_TEXT = decode("");
		LEAD_TEXT = decode("");
		textData[0] = decode("");
		textData[1] = decode("");
		textData[2] = decode("");
		textData[3] = decode("");
		textData[4] = decode("");
		textData[5] = decode("");
		textData[6] = decode("");
		textData[7] = decode("");
		textData[8] = decode("");
		textData[9] = decode("");
		textData[10] = decode("");
		textData[11] = decode("");
		textData[12] = decode("");
		textData[13] = decode("");
		textData[14] = decode("");
		textData[15] = decode("");
		textData[16] = decode("");
		textData[17] = decode("");
		textData[18] = decode("");
		textData[19] = decode("");
		textData[20] = decode("");
		textData[21] = decode("");
		textData[22] = decode("");
		textData[23] = decode("");
		textData[24] = decode("");
	}

	// Strings are stored XOR-encoded with a rolling five-value key.
	private static String decode(String encoded)
	{
		char[] data = encoded.toCharArray();
		for (int index = 0; index < data.length; index++)
		{
			int keyValue;
			switch (index % 5)
			{
			case 0:
				keyValue = 1;
				break;
			case 1:
				keyValue = 44;
				break;
			case 2:
				keyValue = 127;
				break;
			case 3:
				keyValue = 79;
				break;
			default:
				keyValue = 108;
				break;
			}
			data[index] = (char) (data[index] ^ keyValue);
		}
		return new String(data).intern();
	}

	/**
	 * Constructor for TechLogUnpacker. Unpacks any compressed file it can, recursively.
	 * 
	 * @param techLogFile the file to unpack
	 * @param compressedFileName name of the file this came from
	 * @param phyIndex physical interface index
	 * @throws IOException 
	 */
	public TechLogUnpacker(File techLogFile, String compressedFileName, int phyIndex) throws IOException {
		this(techLogFile, compressedFileName, phyIndex, true);
	}

	/**
	 * Constructor for TechLogUnpacker. This will unpack any compressed file it can unpack and use the
	 * supplied compressed file name to figure out what to do or the subfolders it has in the file.
	 * 
	 * @param techLogFile the file to unpack
	 * @param compressedFileName name of the file this came from
	 * @param phyIndex physical interface index
	 * @param allowRecursiveUnpack unpack all recursively if possible?
	 * @throws IOException 
	 */
	public TechLogUnpacker(File techLogFile, String compressedFileName, int phyIndex, boolean allowRecursiveUnpack)
			throws IOException
	{
		this(techLogFile, compressedFileName, phyIndex, allowRecursiveUnpack, null);
	}

	/**
	 * Constructor for TechLogUnpacker. This will unpack any compressed file it can unpack and use the
	 * supplied compressed file name to figure out what to do or the subfolders it has in the file.
	 * 
	 * @param techLogFile the file to unpack
	 * @param compressedFileName name of the file this came from
	 * @param phyIndex physical interface index
	 * @param allowRecursiveUnpack unpack all recursively if possible?
	 * @param filter the filter to apply to the filenames of files in the compress file
	 * @throws IOException 
	 */
	public TechLogUnpacker(File techLogFile, String compressedFileName, int phyIndex, boolean allowRecursiveUnpack,
			BiPredicate<String, Integer> filter) throws IOException
	{
		this.unpackedFile = techLogFile;
		this.phyIndex = phyIndex;
		this.unpackedFolder = FileCopier.outputDirFor(String.valueOf(this.phyIndex)); // Output folder for the phy index
		this.compressedFileName = compressedFileName;
		this.originalName = compressedFileName;

		this.allowRecursiveUnpack = allowRecursiveUnpack;
		if (filter != null)
		{
			// Normal path, where filter is given by the caller
			this.unpackFilter = filter;
		}
		else
		{
			// Used when the caller did not supply the filter. Filter by file name and phy index.
			this.unpackFilter = this::acceptEntry;
		}

		// If it is a gzip, unpack it right on constructor. It can be done alone.
		if (FileArchiveTool.isGzip(unpackedFile))
		{
			extractGzip(unpackedFile);
		}
		// Else if is a zip, unpack it right on constuctor
		else if (FileArchiveTool.isZip(unpackedFile))
		{
			extractZip(unpackedFile, this.compressedFileName);
		}
		// Else it is not a packed file and we won't maintain the hierarchy
		else
		{
		    if (!techLogFile.getName().equals(compressedFileName)) {
				File newFile = new File(unpackedFolder, compressedFileName);
	            // newFile.deleteOnExit to ensure that CLEANUP OF TMP DIR is good.
                newFile.deleteOnExit();
                if (newFile.exists() && !newFile.delete())
                {
                    logger.error(textData[6] + compressedFileName + textData[8]);
                }
                if (!unpackedFile.renameTo(newFile))
                {
                	logger.error(textData[5] + techLogFile.getName() + textData[7] + compressedFileName
						+ textData[9]);
                }
                this.unpackedFiles.add(newFile);
			} else {
				this.unpackedFiles.add(unpackedFile);
			}
		}

		// Compressed files kept packed are added here right away
		this.unpackedFiles.addAll(this.compressedFiles);
	}

	private Boolean acceptEntry(String filename, Integer phyIndex)
	{
		if (phyIndex == null || filename.matches(textData[24] + phyIndex + textData[23])
				|| filename.equals(textData[22] + phyIndex + textData[21]))
		{
			return false;
		}
		return true;
	}

	/**
	 * Extract gzipped file.
	 * 
	 * @param gzippedFile - Gzipped file to be extracted.
	 * @throws IOException 
	 */
	private void extractGzip(File gzippedFile) throws IOException
	{
		byte[] buffer = new byte[1024];
		String fileName = null;
		GZIPInputStream zipInputStream = null;
		FileOutputStream out = null;
		File outputFile = null;
		String targetFileName = gzippedFile.getName();
		if ((targetFileName.startsWith(textData[20]) || targetFileName.startsWith(textData[11]))
				&& targetFileName.endsWith(textData[16]))
		{
			targetFileName = compressedFileName;
		}
		if (targetFileName.toLowerCase().lastIndexOf(textData[10]) != -1)
		{
			targetFileName = targetFileName.substring(0, targetFileName.lastIndexOf(textData[19]));
		}
		else if (targetFileName.toLowerCase().lastIndexOf(textData[18]) != -1)
		{
			targetFileName = targetFileName.substring(0, targetFileName.lastIndexOf(textData[13]));
			// append the expected suffix when it is missing
			if (targetFileName.toLowerCase().lastIndexOf(textData[15]) == -1)
				targetFileName += textData[14];
		}

		fileName = targetFileName;

		outputFile = new File(unpackedFolder, fileName);
		// outputFile.deleteOnExit to ensure that CLEANUP OF TMP DIR is good.
		outputFile.deleteOnExit();
		zipInputStream = new GZIPInputStream(new FileInputStream(gzippedFile));
		out = new FileOutputStream(outputFile);
		int len;
		while ((len = zipInputStream.read(buffer)) > 0)
		{
			out.write(buffer, 0, len);
		}
		zipInputStream.close();
		out.close();

		try
		{
			// if gzipped file contains gzip -> extract gzip again!
			if (allowRecursiveUnpack && FileArchiveTool.isGzip(outputFile))
			{
				extractGzip(outputFile);
				this.deleteUnlessPending(outputFile);
			}
			// if gzipped file contains zip -> extract zip again!
			else if (allowRecursiveUnpack && FileArchiveTool.isZip(outputFile))
			{
				extractZip(outputFile, fileName);
				this.deleteUnlessPending(outputFile);
			}
			else
			// else add last output file to unpackFiles
			{
				this.unpackedFiles.add(outputFile);
			}
		}
		catch (IOException e)
		{
			logger.error(textData[17] + outputFile.getName() + textData[12] + e.getMessage());
			this.unpackedFiles.add(outputFile);
			return;
		}
	}

	/**
	 * Exctracts a zipped file uncluding all sub zipped files
	 * <p/>
	 * Nested compressed files are deleted after they have been extracted.
	 * 
	 * @param zippedFile - Zipped file to be extracted.
	 * @throws IOException 
	 */
	private void extractZip(File zippedFile, String fileName) throws IOException
	{
		String upperName = fileName.toUpperCase();

		// If the name matches, the file is kept packed and not recursed into
		// use supplied filter for filename, unpackFilter must be allways set
		if (upperName.endsWith(textData[2]) && unpackFilter.test(upperName, phyIndex))
		{
			boolean matchesSuffix = zippedFile.getName().toLowerCase().endsWith(textData[1]);
            logger.debug(textData[4] + fileName);
            if (matchesSuffix) {
                return;
            }
			if (zippedFile.getName().equals(this.originalName)) {
				return;
			}
			this.compressedFiles.add(zippedFile); // Later taken to the files that the unpack supplies
			return; // do not recurse
		}

		ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zippedFile)); // zip file parser

		ZipEntry entryPointer = null; // Each zip entry reserved
		byte[] buffer = null; // Buffer for recursive writing
		BufferedOutputStream bufferedOutputStream = null;
		FileOutputStream outputStream = null;
		File tempFile = null;
		File outputFile = null;
		int readLength = 0;

		// Recursive unpacking:
		while ((entryPointer = zipInputStream.getNextEntry()) != null)
		{
			buffer = new byte[1024];
			try
			{
				tempFile = entryTarget(entryPointer.getName());
			}
			catch (IOException e)
			{
				zipInputStream.close();
				throw e;
			}
			// tempFile.deleteOnExit to ensure that CLEANUP OF TMP DIR is good.
			tempFile.deleteOnExit();
			if (entryPointer.isDirectory())
			{
				tempFile.mkdirs();
				continue;
			}
			tempFile.getParentFile().mkdirs();
			outputStream = new FileOutputStream(tempFile);
			bufferedOutputStream = new BufferedOutputStream(outputStream, buffer.length);
			while ((readLength = zipInputStream.read(buffer, 0, buffer.length)) != -1)
			{
				bufferedOutputStream.write(buffer, 0, readLength);
			}
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			outputStream.close();

			outputFile = tempFile;

			try
			{
				// If the unpacked file was zipped file, extract it
				if (allowRecursiveUnpack && FileArchiveTool.isZip(outputFile))
				{
					extractZip(outputFile, outputFile.getName());
					this.deleteUnlessPending(outputFile);
				}
				// If the unpacked file was gziped file, extract it
				else if (allowRecursiveUnpack && FileArchiveTool.isGzip(outputFile))
				{
					extractGzip(outputFile);
					this.deleteUnlessPending(outputFile);
				}
				else
				{
					this.unpackedFiles.add(outputFile);
				}
			}
			catch (IOException e)
			{
				logger.error(textData[3] + outputFile.getName() + textData[0] + e.getMessage());
				this.unpackedFiles.add(outputFile);
				continue;
			}
		}
		// Closing the streams
		zipInputStream.close();
	}

	private File entryTarget(String entryName) throws IOException
	{
		File base = (unpackedFolder != null ? unpackedFolder : new File("")).getCanonicalFile();
		File target = new File(unpackedFolder, entryName);
		if (!target.getCanonicalFile().toPath().startsWith(base.toPath()))
		{
			throw new IOException("Zip entry is outside of the unpack folder: " + entryName);
		}
		return target;
	}

	private void deleteUnlessPending(File f)
	{
		if (!this.compressedFiles.contains(f) && !f.delete())
		{
			f.deleteOnExit();
		}
	}

	public List<File> getExtractedFiles()
	{
		return this.unpackedFiles;
	}

	public File getSourceFile()
	{
		return this.unpackedFile;
	}
}
