/*
 * One BTS reply node kept as message content. The constructor passes the scenario id up and stores
 * FileArchiveTool.getContent(node) as the content.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The non-operator backhaul parameters as the BTS sends them, kept as XML text. */
public class AcNonOpBackhaulParamsElement extends BaseMessage {

	public AcNonOpBackhaulParamsElement(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
