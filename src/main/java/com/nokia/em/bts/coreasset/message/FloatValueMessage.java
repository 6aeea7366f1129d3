/*
 * Reads a float from the node's child element named lookupTable[1], matched ignoring case. If
 * Float.parseFloat rejects the text, the error is logged and the field is left unchanged, so
 * getValue returns 0.0 if nothing ever parsed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FloatValueMessage extends BaseMessage {

	private float value;
	
	private final static String elementName;
	
	private final static String[] lookupTable;
	
	static {
		elementName = decode("");
		lookupTable = new String[] { decode(""), decode("") };
	}

	// Restores a string stored in XOR-masked form.
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		for (int k = 0; k < c.length; k++) {
			int m = k % 5;
			// Keys for positions modulo 5 are 0x2b, 0x19, 0x42, 0x20 and 0x55.
			c[k] ^= m != 0 ? m != 1 ? m != 2 ? m != 3 ? 0x55 : 0x20 : 0x42 : 0x19 : 0x2b;
		}
		return (new String(c)).intern();
	}

	public FloatValueMessage(int id, Node node) throws Exception {
		super(id);
		NodeList msgnodelist = node.getChildNodes();
		for (int i = 0; i < msgnodelist.getLength(); i++) {
			Node messageparam = msgnodelist.item(i);
			// Empty elements never reach parseValue, and when the element repeats, the last text
			// that parses wins.
			if (messageparam.hasChildNodes()) {
				if (messageparam.getNodeName().equalsIgnoreCase(
						lookupTable[1]))
					parseValue(messageparam.getFirstChild()
							.getNodeValue().trim());
			}
		}
	}

	/**
	 * Returns float value parsed from Xml message.
	 * 
	 * @return float value
	 */
	public final float getValue() {
		return value;
	}

	private void parseValue(String value) {
		try {
			// For example, "2.5" gives 2.5f, while "abc" throws NumberFormatException, which is
			// caught below.
			this.value = Float.parseFloat(value);
		} catch (Exception e) {
			Logger logger = Logger.getLogger(getClass());
			logger.error(lookupTable[0] + value, e);
		}
	}
}
