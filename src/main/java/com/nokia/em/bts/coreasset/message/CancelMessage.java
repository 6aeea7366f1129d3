/*
 * No fields of its own; the scenario id given to BtsMessage is all it carries.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Cancels the tech log collection that runs in the scenario.
 */
public class CancelMessage extends BtsMessage {

	public CancelMessage(int scenarioId) {
		super(scenarioId);
	}
}
