/*
 * Has no fields of its own; each instance carries only the scenario id passed to BtsMessage and
 * has no body.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Tells the other side that a scenario's long work goes on: sent while files arrive, and received
 * while the BTS works.
 */
public class KeepAliveMessage extends BtsMessage {

	public KeepAliveMessage(int scenarioId) {
		super(scenarioId);
	}
}
