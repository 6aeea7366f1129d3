/*
 * Parses a reply element by walking its direct children and skipping text, comment and other
 * non-element nodes. The first element fills the name, the second the result code, and any later
 * elements are never read.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A scenario on the BTS has completed: its name and its result code, the texts of its first and
 * second child elements (null and -1 when missing).
 */
public class ScenarioCompleteMessage extends BaseMessage {

	private String name;
	private int resultCode = -1;

	public ScenarioCompleteMessage(int scenarioId, Node node) {
		super(scenarioId);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// A null name means no element has been seen yet, so this branch runs only for the
				// first element.
				if (name == null) {
					name = child.getTextContent().trim();
				} else {
					// Non-numeric text makes Integer.parseInt throw NumberFormatException, and
					// construction fails; for example " 0 " trims and parses to 0.
					resultCode = Integer.parseInt(child.getTextContent().trim());
					return;
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public int getResultCode() {
		return resultCode;
	}
}
