/*
 * A base message with two protected text fields that the constructor leaves null, for subclasses
 * to fill.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/** A message from the BTS that keeps a value read from its text and a part of it as XML text. */
public class XmlContentMessage extends BaseMessage {

	protected String parsedValue;

	protected String archive;

	public XmlContentMessage(int scenarioId) {
		super(scenarioId);
	}

	/**
	 * Only trims surrounding whitespace; a null text throws NullPointerException.
	 */
	protected String parseValue(String text) {
		return text.trim();
	}
}
