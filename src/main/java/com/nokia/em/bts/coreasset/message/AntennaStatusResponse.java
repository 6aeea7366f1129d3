/*
 * Holds a status code and details text fixed by the constructor; the two getters return them
 * unchanged, and details is null if the constructor was given null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The BTS's answer to an {@link AntennaConfigRequest}: the status of the sector's antenna and its details.
 */
public class AntennaStatusResponse extends BtsMessage {

	private final int status;
	private final String details;

	public AntennaStatusResponse(int scenarioId, int status, String details) {
		super(scenarioId);
		this.status = status;
		this.details = details;
	}

	public int getStatus() {
		return status;
	}

	public String getDetails() {
		return details;
	}
}
