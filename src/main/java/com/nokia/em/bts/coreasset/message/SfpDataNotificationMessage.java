/*
 * Keeps the received DOM node itself, not a text copy; getNode returns that same node, so callers
 * read, and can change, the live DOM.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * SFP data the node sends while SFP monitoring runs, as the element it came in.
 */
public class SfpDataNotificationMessage extends BtsMessage {

	private final Node node;

	public SfpDataNotificationMessage(int scenarioId, Node node) {
		super(scenarioId);
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}
