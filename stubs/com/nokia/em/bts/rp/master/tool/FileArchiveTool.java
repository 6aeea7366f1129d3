// Replacement of the rp.master runtime's archive and XML tool (the runtime itself is not available).
package com.nokia.em.bts.rp.master.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Tells gzip and zip files apart and unpacks them; reads XML files and turns XML nodes into text. */
public final class FileArchiveTool {

	private static final Logger logger = Logger.getLogger(FileArchiveTool.class);

	private FileArchiveTool() {
	}

	/** Whether the file starts with the gzip signature 1F 8B. */
	public static boolean isGzip(File file) throws IOException {
		return Arrays.equals(head(file, 2), new byte[] { 0x1f, (byte) 0x8b });
	}

	/** Whether the file starts with the zip signature "PK\3\4". */
	public static boolean isZip(File file) throws IOException {
		return Arrays.equals(head(file, 4), new byte[] { 'P', 'K', 3, 4 });
	}

	private static byte[] head(File file, int length) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return in.readNBytes(length);
		}
	}

	/**
	 * Unpacks a gzip file, or the first entry of a zip file, into a temporary file and returns it;
	 * a file that is neither comes back as it is, and a file that cannot be read gives null.
	 */
	public static File extract(File file) {
		try {
			InputStream in;
			if (isGzip(file)) {
				in = new GZIPInputStream(new FileInputStream(file));
			} else if (isZip(file)) {
				ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
				zip.getNextEntry();
				in = zip;
			} else {
				return file;
			}
			File extracted = File.createTempFile("extract", null);
			extracted.deleteOnExit();
			try (InputStream source = in) {
				Files.copy(source, extracted.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return extracted;
		} catch (IOException e) {
			logger.error(file, e);
			return null;
		}
	}

	/** The document element of the XML file at the path, or null if it cannot be read. */
	public static Element readXml(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (Exception e) {
			logger.debug(path, e);
			return null;
		}
	}

	public static Element loadXml(String path) {
		return readXml(path);
	}

	public static Element parse(String path) {
		return readXml(path);
	}

	/** The node as XML text. */
	public static String toXmlString(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String parse(Node node) {
		return toXmlString(node);
	}

	public static String getContent(Node node) {
		return toXmlString(node);
	}

	/** The text inside the node, without the white space around it. */
	public static String read(Node node) {
		return node.getTextContent().trim();
	}

	public static String readText(Node node) {
		return read(node);
	}
}
