/*
 * Bundles a HW configuration request: a site id, a text identifier, the Parameters object and the
 * target node. All are final and set once, and the scenario id goes to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.Parameters;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node to configure the HW of a site with the parameters given. */
public class ConfigRequest extends BtsMessage {

	private final int siteId;
	private final String identifier;
	private final Parameters parameters;
	private final NodeType nodeType;

	public ConfigRequest(int scenarioId, int siteId, String identifier, Parameters parameters, NodeType nodeType) {
		super(scenarioId);
		this.siteId = siteId;
		this.identifier = identifier;
		this.parameters = parameters;
		this.nodeType = nodeType;
	}
}
