/*
 * Carries the settings of one collection run in final fields that only getters read, so a built
 * config cannot be reassigned; only the contents of its lists can change.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * What a tech log collection is to do: whom it reports to, where the files go, its description (the BTS
 * it is for), its label, the messages and the names of the files to collect, and whether the files are
 * kept as the BTS packed them (true) or unpacked.
 */
public class TechLogConfig {

	private final MessageSender messageSender;
	private final ScenarioHandle handle;
	private final String description;
	private final String label;
	private final List<String> messages;
	private final List<String> fileNames;
	private final boolean compressed;

	/**
	 * Nothing is checked here: a null or empty argument is stored as given and only shows up where
	 * a getter's result is used.
	 */
	public TechLogConfig(MessageSender messageSender, ScenarioHandle handle, String description, String label,
			List<String> messages, List<String> fileNames, boolean compressed) {
		this.messageSender = messageSender;
		this.handle = handle;
		this.description = description;
		this.label = label;
		// Both lists are kept by reference, not copied, so a caller that edits them after
		// construction changes what getMessages and getFileNames return.
		this.messages = messages;
		this.fileNames = fileNames;
		this.compressed = compressed;
	}

	public MessageSender getMessageSender() {
		return messageSender;
	}

	public ScenarioHandle getHandle() {
		return handle;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	public boolean isCompressed() {
		return compressed;
	}
}
