/*
 * Holds nothing beyond the scenario id, which the constructor hands to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS to reset its HW; it answers with its status and information. */
public class ResetRequestMessage extends BtsMessage {

	public ResetRequestMessage(int scenarioId) {
		super(scenarioId);
	}
}
