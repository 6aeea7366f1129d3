/*
 * Keeps only the scenario id given to BtsMessage; no other value is read or stored.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** The BTS's acknowledgement of a request: it has no body. */
public class AcknowledgeMessage extends BtsMessage {

	public AcknowledgeMessage(int scenarioId) {
		super(scenarioId);
	}
}
