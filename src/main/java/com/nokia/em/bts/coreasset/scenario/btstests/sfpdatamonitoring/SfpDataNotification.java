/*
 * Wraps the DOM node of one SFP data notification; callers read the data from that node.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import org.w3c.dom.Node;

/** SFP data the BTS sent, as the element it came in. */
public class SfpDataNotification {

	private final Node node;

	public SfpDataNotification(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}
