/*
 * Holds a file-transfer request as an integer kind, a string value and a FileEntry, built either
 * directly or from a DOM node's child elements. The node constructor walks the children once. One
 * element's trimmed text selects the kind, another supplies the value, and a third is passed to
 * parseTransferInfo to fill a FileEntry. The getters only return what the constructors stored, so
 * the node constructor's defaults remain whenever an element is absent.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileTransferRequest extends BaseMessage {

	private int kind;

	private String value;

	private FileEntry transferInfo;

	private final static String constantOne;
	
	private final static String constantTwo;
	
	private final static String constantThree;
	
	private final static String constantFour;
	
	private final static String constantFive;
	
	private final static String constantSix;
	
	private final static String constantSeven;
	
	private final static String constantEight;
	
	private final static String constantNine;
	
	private final static String constantTen;
	
	/**
	 * Element names and text values that the node constructor and parseTransferInfo compare
	 * against, filled once in the static block.
	 */
	private final static String[] lookupTable;
	
	static {
		constantSix = decode("");
		constantFour = decode("");
		constantNine = decode("");
		constantThree = decode("");
		constantSeven = decode("");
		constantOne = decode("");
		constantTen = decode("");
		constantEight = decode("");
		constantFive = decode("");
		constantTwo = decode("");
		lookupTable = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("") };
	}

	// Restores a string stored in XOR-masked form.
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its position modulo 5 (0x38, 0x32, 0x5e,
		// 0x73, 0x14 in turn), so position 7 (7 % 5 = 2) uses 0x5e.
		final char[] c = s.toCharArray();
		for (int k = 0; k < c.length; k++) {
			int m = k % 5;
			c[k] ^= m != 0 ? m != 1 ? m != 2 ? m != 3 ? 0x14 : 0x73 : 0x5e : 0x32 : 0x38;
		}
		return (new String(c)).intern();
	}

	/**
	 * Leaves transferInfo null, while the FileEntry constructor below leaves value null instead.
	 */
	public FileTransferRequest(int scenarioId, int kind, String value) {
		super(scenarioId);
		this.kind = kind;
		this.value = value;
	}

	public FileTransferRequest(int scenarioId, int kind, FileEntry fileinfo) {
		super(scenarioId);
		this.kind = kind;
		this.transferInfo = fileinfo;
	}

	public FileTransferRequest(int scenarioId, Node msgnode) throws Exception {
		super(scenarioId);
		// Defaults that remain when the matching element is missing: kind -1, value
		// lookupTable[10] and no transfer info.
		kind = -1;
		value = lookupTable[10];
		transferInfo = null;
		NodeList list = msgnode.getChildNodes();
		// Children are read in document order, so when an element name repeats, the last
		// occurrence wins.
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeName().compareTo(lookupTable[7]) == 0
					&& node.getFirstChild() != null) {
				String s = node.getFirstChild().getNodeValue().trim();
				// compareTo(...) == 0 is an exact, case-sensitive match. Text that matches none of
				// the four entries leaves kind as it was, for example still -1.
				if (s.compareTo(lookupTable[5]) == 0) {
					kind = 10;
					continue;
				}
				if (s.compareTo(lookupTable[8]) == 0) {
					kind = 11;
					continue;
				}
				if (s.compareTo(lookupTable[11]) == 0) {
					kind = 43;
					continue;
				}
				if (s.compareTo(lookupTable[9]) != 0)
					continue;
				kind = 54;
				continue;
			}
			if (node.getNodeName().compareTo(lookupTable[4]) == 0
					&& node.getFirstChild() != null) {
				value = node.getFirstChild().getNodeValue().trim();
				continue;
			}
			// Unlike the two checks above, this only requires some child, and all of its children
			// are handed on.
			if (node.getNodeName().compareTo(lookupTable[6]) == 0) {
				if (node.getFirstChild() != null) {
					NodeList transferNodes = node.getChildNodes();
					transferInfo = parseTransferInfo(transferNodes);
				}
			}
		}
	}

	public final int getKind() {
		return kind;
	}

	public final String getValue() {
		return value;
	}

	public final FileEntry getTransferInfo() {
		return transferInfo;
	}

	private FileEntry parseTransferInfo(NodeList list) {
		FileEntry fileinfo = new FileEntry();
		// Server is explicitly null, so a request without a server element reports null.
		fileinfo.setServer(null);
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			// Children without text are skipped, and names that match no entry are ignored.
			if (n.getFirstChild() != null
					&& n.getFirstChild().getNodeValue() != null) {
				if (n.getNodeName().compareTo(lookupTable[0]) == 0) {
					fileinfo.setServer(n.getFirstChild().getNodeValue().trim());
					continue;
				}
				if (n.getNodeName().compareTo(lookupTable[3]) == 0) {
					fileinfo.setUserName(n.getFirstChild().getNodeValue().trim());
					continue;
				}
				if (n.getNodeName().compareTo(lookupTable[2]) == 0) {
					fileinfo.setPath(n.getFirstChild().getNodeValue().trim());
					continue;
				}
				// The password is kept as a char array rather than a String.
				if (n.getNodeName().compareTo(lookupTable[1]) == 0)
					fileinfo.setPassword(n.getFirstChild().getNodeValue().trim()
							.toCharArray());
			}
		}
		return fileinfo;
	}
}
