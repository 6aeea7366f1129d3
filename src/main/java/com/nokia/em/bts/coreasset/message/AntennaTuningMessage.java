/*
 * Stores an antenna id, a level with its data, a tilt, a gain and a node type. level is a boxed
 * Float and data a Byte array, so either can be null, while tilt and gain are primitive floats
 * that always hold a number. The array is kept by reference, not copied.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to tune an antenna: a tilt and a gain, or a level with its data.
 */
public class AntennaTuningMessage extends BtsMessage {

	private final int antennaId;
	private final Float level;
	private final Byte[] data;
	private final float tilt;
	private final float gain;
	private final NodeType nodeType;

	public AntennaTuningMessage(int scenarioId, int antennaId, Float level, Byte[] data, float tilt, float gain,
			NodeType nodeType) {
		super(scenarioId);
		this.antennaId = antennaId;
		this.level = level;
		this.data = data;
		this.tilt = tilt;
		this.gain = gain;
		this.nodeType = nodeType;
	}

	public NodeType getNodeType() {
		return nodeType;
	}
}
