/*
 * Only the node type is stored beside the scenario id, which goes to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to stop sending SFP data notifications.
 */
public class SfpMonitoringStopRequest extends BtsMessage {

	private final NodeType nodeType;

	public SfpMonitoringStopRequest(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
