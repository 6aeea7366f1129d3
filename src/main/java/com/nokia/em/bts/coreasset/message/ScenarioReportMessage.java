/*
 * Keeps both the received DOM node and its text rendering. setContent stores the text at
 * construction, while the node itself is retained so entries can be parsed later, on demand.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestScenario;
import com.nokia.em.bts.coreasset.scenario.cabinettests.ScenarioEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** A report of test entries the BTS sends while a cabinet test runs, kept as XML text. */
public class ScenarioReportMessage extends BaseMessage {

	private final Node node;

	public ScenarioReportMessage(int scenarioId, Node node) {
		super(scenarioId);
		this.node = node;
		setContent(FileArchiveTool.getContent(node));
	}

	/** The entries of the report, read as a cabinet test report is. */
	public List<ScenarioEntry> getEntries() {
		// Parses anew on every call through CabinetTestScenario.parseEntries; the cast throws
		// ClassCastException when the constructor was given a node that is not an Element.
		return CabinetTestScenario.parseEntries((Element) node);
	}
}
