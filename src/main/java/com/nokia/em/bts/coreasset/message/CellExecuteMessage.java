/*
 * Pairs a cell id with the node that is to act on it. Both are final and set once in the
 * constructor, and the scenario id goes to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node to carry out the change of a cell disabled before; the second step of a cell state change. */
public class CellExecuteMessage extends BtsMessage {

	private final int cellId;
	private final NodeType nodeType;

	public CellExecuteMessage(int scenarioId, int cellId, NodeType nodeType) {
		super(scenarioId);
		this.cellId = cellId;
		this.nodeType = nodeType;
	}
}
