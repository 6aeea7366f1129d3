/*
 * Reuses all of ActivateTask and overrides only createRequest, so sending and reply handling are
 * inherited unchanged.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.message.ControlMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Deactivates a cell configuration on the BTS, as {@link StopTask} stops a carrier. */
class DeactivateTask extends ActivateTask {

	DeactivateTask(final CellConfiguration configuration, final ConfigCallback listener) {
		super(configuration, listener);
	}

	/** The request: operation 13 (stop) on the configuration, with its kind as the command. */
	@Override
	ControlMessage createRequest(final int scenarioId) {
		// Each call builds a new message from the configuration's current revision and priority,
		// always addressed to BtsMessage.NodeType.BTS.
		return new ControlMessage(scenarioId, configuration.getRevision(), 13, configuration.getPriority(),
				BtsMessage.NodeType.BTS);
	}
}
