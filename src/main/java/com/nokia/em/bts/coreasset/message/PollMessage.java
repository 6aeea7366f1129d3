/*
 * Holds no fields; the scenario id passed to BtsMessage is all the request carries.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS how far the preparation of a test scenario has come.
 */
public class PollMessage extends BtsMessage {

	public PollMessage(int scenarioId) {
		super(scenarioId);
	}
}
