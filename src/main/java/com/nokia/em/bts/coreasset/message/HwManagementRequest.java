/*
 * Pairs a HwManagementListener.Flags value with the target node. Both are final, set once in the
 * constructor, and have no getters in this class.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwManagementListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node for HW management with the flags given. */
public class HwManagementRequest extends BtsMessage {

	private final HwManagementListener.Flags flags;
	private final NodeType nodeType;

	public HwManagementRequest(int scenarioId, HwManagementListener.Flags flags, NodeType nodeType) {
		super(scenarioId);
		this.flags = flags;
		this.nodeType = nodeType;
	}
}
