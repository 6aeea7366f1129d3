/*
 * Carries no data of its own; the only value it holds is the scenario id given to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS to activate its HW; it answers with a result, then an acknowledgement when done. */
public class HwActivationRequest extends BtsMessage {

	public HwActivationRequest(int scenarioId) {
		super(scenarioId);
	}
}
