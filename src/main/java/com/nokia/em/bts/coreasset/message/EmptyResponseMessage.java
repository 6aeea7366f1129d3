/*
 * Holds nothing beyond the scenario id handed to BtsMessage; it has no fields of its own.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** A reply of the BTS without a body. */
public class EmptyResponseMessage extends BtsMessage {

	public EmptyResponseMessage(int scenarioId) {
		super(scenarioId);
	}
}
