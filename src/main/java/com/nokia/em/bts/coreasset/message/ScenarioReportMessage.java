package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** A report of test entries the BTS sends while a cabinet test runs, kept as XML text. */
public class ScenarioReportMessage extends BaseMessage {

	public ScenarioReportMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
