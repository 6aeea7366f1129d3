/*
 * Has no fields; the scenario id it is built with goes straight to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** The BTS's heartbeat: it has no body. */
public class HeartbeatMessage extends BtsMessage {

	public HeartbeatMessage(int scenarioId) {
		super(scenarioId);
	}
}
