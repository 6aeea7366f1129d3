/*
 * Holds one int operation code, stored unchecked beside the scenario id passed to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS for a GPS operation. */
public class GpsRequestMessage extends BtsMessage {

	private final int operation;

	public GpsRequestMessage(int scenarioId, int operation) {
		super(scenarioId);
		this.operation = operation;
	}
}
