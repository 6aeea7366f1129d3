/*
 * Reads the node's text content once, in the constructor, and keeps it as an int.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/** The state of the BTS while it starts or resets: the code the element holds as its text. */
public class BtsStateMessage extends BaseMessage {

	private final int state;

	public BtsStateMessage(int scenarioId, Node node) {
		super(scenarioId);
		// trim lets padded text such as " 3 " parse as 3; non-numeric text throws
		// NumberFormatException out of the constructor.
		state = Integer.parseInt(node.getTextContent().trim());
	}

	public int getState() {
		return state;
	}
}
