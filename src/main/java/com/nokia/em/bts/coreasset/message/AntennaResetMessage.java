/*
 * Keeps an antenna id, a reset kind as free text, a gain and the node type. All four are final and
 * stored as given with no checks, so a null kind or node type is kept.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to reset an antenna: the kind of reset and the gain to set.
 */
public class AntennaResetMessage extends BtsMessage {

	private final int antennaId;
	private final String kind;
	private final float gain;
	private final NodeType nodeType;

	public AntennaResetMessage(int scenarioId, int antennaId, String kind, float gain, NodeType nodeType) {
		super(scenarioId);
		this.antennaId = antennaId;
		this.kind = kind;
		this.gain = gain;
		this.nodeType = nodeType;
	}
}
