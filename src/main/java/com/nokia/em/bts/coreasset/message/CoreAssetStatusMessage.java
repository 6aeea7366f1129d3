/*
 * Holds one integer status for a base message, either passed in directly or derived from an XML
 * node. The node constructor finds an element by a fixed tag name in the node's owner document and
 * trims the text of its first child. It then compares that text against ten fixed strings and sets
 * a matching code, or -1 if none match. The static block builds that lookup table through decode
 * when the class loads, so it is ready before any constructor runs.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetStatusMessage extends BaseMessage {

	public CoreAssetStatusMessage(int msgID, int status) {
		super(msgID);
		this.status = status;
	}

	/**
	 * Starts from -1 so that a text with no match keeps that value, as the final line also sets.
	 */
	public CoreAssetStatusMessage(int msgID, Node n) throws Exception {
		super(msgID);
		this.status = -1;
		// The search covers the whole owner document, not only the subtree under n. If no element
		// matches, item(0) is null and the next line throws a NullPointerException; the
		// constructor does not catch it.
		NodeList nl = n.getOwnerDocument().getElementsByTagName(strings[3]);
		String value = nl.item(0).getFirstChild().getNodeValue().trim();

		// The tests run in this order and the first exact match returns at once. compareTo == 0 is
		// plain string equality, so case and inner whitespace must match exactly.
		if (value.compareTo(strings[1]) == 0) {
			this.status = 34;
			return;
		}
		if (value.compareTo(strings[6]) == 0) {
			this.status = 39;
			return;
		}
		if (value.compareTo(strings[9]) == 0) {
			this.status = 40;
			return;
		}
		if (value.compareTo(strings[10]) == 0) {
			this.status = 58;
			return;
		}
		if (value.compareTo(strings[0]) == 0) {
			this.status = 59;
			return;
		}
		if (value.compareTo(strings[8]) == 0) {
			this.status = 105;
			return;
		}
		if (value.compareTo(strings[5]) == 0) {
			this.status = 106;
			return;
		}
		if (value.compareTo(strings[2]) == 0) {
			this.status = 107;
			return;
		}
		if (value.compareTo(strings[7]) == 0) {
			this.status = 108;
			return;
		}
		if (value.compareTo(strings[4]) == 0) {
			this.status = 27;
			return;
		}
		this.status = -1;
	}

	public final int getStatus() {
		return status;
	}

	private int status;
	private static final String[] strings;
	private static final String modifyOk;
	private static final String updateOK;
	private static final String installed;
	private static final String removeOk;
	private static final String otherStatus;
	private static final String updateNOK;
	private static final String removeNok;
	private static final String notExist;
	private static final String exist;
	private static final String addOK;
	private static final String created;

	static {
		removeOk = decode("");
		modifyOk = decode("");
		exist = decode("");
		updateNOK = decode("");
		updateOK = decode("");
		removeNok = decode("");
		addOK = decode("");
		notExist = decode("");
		installed = decode("");
		created = decode("");
		otherStatus = decode("");

		// Index 3 holds the tag name looked up in the constructor, and the other ten entries are
		// the texts compared there.
		String[] ss = new String[11];
		ss[0] = decode("");
		ss[1] = decode("");
		ss[2] = decode("");
		ss[3] = decode("");
		ss[4] = decode("");
		ss[5] = decode("");
		ss[6] = decode("");
		ss[7] = decode("");
		ss[8] = decode("");
		ss[9] = decode("");
		ss[10] = decode("");
		strings = ss;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// The key is chosen by position modulo 5, so it repeats every five characters; position 7,
		// for example, uses the case-2 key. Running the routine twice returns the input, and
		// interning makes equal results share one instance.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 81;
				break;
			case 1:
				k = 12;
				break;
			case 2:
				k = 79;
				break;
			case 3:
				k = 123;
				break;
			default:
				k = 63;
				break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	}
}
