/*
 * Reads the first two direct child elements of a reply as integers, skipping non-element nodes;
 * either value stays -1 when its element is missing.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The result of a scenario on the BTS: its state and its code, the numbers its first and second
 * child elements hold as their text (-1 when missing).
 */
public class ScenarioResultMessage extends BaseMessage {

	private int state = -1;
	private int code = -1;

	public ScenarioResultMessage(int scenarioId, Node node) {
		super(scenarioId);
		NodeList children = node.getChildNodes();
		int read = 0;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// Parsing happens before the slot is chosen; " 3 " trims to 3, while non-numeric
				// text makes parseInt throw and construction fail.
				int value = Integer.parseInt(child.getTextContent().trim());
				// True only for the first element: children text, <a>5</a>, text, <b>7</b> give
				// state 5, then code 7 and return; a lone element leaves code at -1.
				if (read++ == 0) {
					state = value;
				} else {
					code = value;
					return;
				}
			}
		}
	}

	public int getState() {
		return state;
	}

	public int getCode() {
		return code;
	}
}
