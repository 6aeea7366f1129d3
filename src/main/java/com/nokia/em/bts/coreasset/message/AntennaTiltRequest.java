/*
 * Stores a sector id, a tilt and an azimuth as floats, and a target of the fully qualified
 * node-package NodeType. All four are final and taken as given, with no range check on the angles.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to set the tilt and the azimuth of a sector's antenna.
 */
public class AntennaTiltRequest extends BtsMessage {

	private final int sectorId;
	private final float tilt;
	private final float azimuth;
	private final com.nokia.em.bts.rp.master.message.node.NodeType target;

	public AntennaTiltRequest(int scenarioId, int sectorId, float tilt, float azimuth,
			com.nokia.em.bts.rp.master.message.node.NodeType target) {
		super(scenarioId);
		this.sectorId = sectorId;
		this.tilt = tilt;
		this.azimuth = azimuth;
		this.target = target;
	}
}
