/*
 * Holds no fields; the scenario id it is built with is passed to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS for its HW management state. */
public class InfoRequest extends BtsMessage {

	public InfoRequest(int scenarioId) {
		super(scenarioId);
	}
}
