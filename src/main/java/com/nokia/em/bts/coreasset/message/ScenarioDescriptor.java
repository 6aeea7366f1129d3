/*
 * Copies up to four direct child elements of a status-report node, in document order, into a fixed
 * array; each getter returns one slot of it.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * A scenario the BTS has run, as a status report lists it: the texts of the element's first four child
 * elements are its name, its id, its time stamp and its description (null when missing).
 */
public class ScenarioDescriptor extends BtsMessage {

	private final String[] values = new String[4];

	public ScenarioDescriptor(int scenarioId, Node node) {
		super(scenarioId);
		int count = 0;
		// Stops at the last child or once four elements are stored, so extra elements are ignored
		// and missing ones leave their slots null; for children text, A, text, B only slots 0 and
		// 1 are filled.
		for (Node child = node.getFirstChild(); child != null && count < values.length; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				values[count++] = child.getTextContent().trim();
			}
		}
	}

	public String getName() {
		return values[0];
	}

	public String getId() {
		return values[1];
	}

	public String getTimeStamp() {
		return values[2];
	}

	public String getDescription() {
		return values[3];
	}
}
