/*
 * Parses the whole trimmed text of the given element as one integer; empty or non-numeric text
 * makes parseInt throw, so construction fails instead of producing a default.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/** The status of a scenario on the BTS (36 is success): the code the element holds as its text. */
public class ScenarioStatusMessage extends BaseMessage {

	private final int status;

	public ScenarioStatusMessage(int scenarioId, Node node) {
		super(scenarioId);
		status = Integer.parseInt(node.getTextContent().trim());
	}

	public int getStatus() {
		return status;
	}
}
