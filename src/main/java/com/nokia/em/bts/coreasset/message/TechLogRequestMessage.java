/*
 * Holds a name, a type and a list of file requests in final fields; the list reference is stored
 * as given, so later changes by the caller show through in the message.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to write the tech logs of a scenario; it answers with a {@link ResultCodeMessage}.
 */
public class TechLogRequestMessage extends BtsMessage {

	private final String name;
	private final String type;
	private final List<TechLogFileRequest> files;

	public TechLogRequestMessage(int scenarioId, String name, String type, List<TechLogFileRequest> files) {
		super(scenarioId);
		this.name = name;
		this.type = type;
		this.files = files;
	}
}
