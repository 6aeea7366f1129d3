/*
 * Holds the request text and the target node. Only the text is readable, through getRequest; the
 * node type has no getter here.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node to carry out a HW request, written as text. */
public class HwRequestMessage extends BtsMessage {

	private final String request;
	private final NodeType nodeType;

	public HwRequestMessage(int scenarioId, String request, NodeType nodeType) {
		super(scenarioId);
		this.request = request;
		this.nodeType = nodeType;
	}

	public String getRequest() {
		return request;
	}
}
