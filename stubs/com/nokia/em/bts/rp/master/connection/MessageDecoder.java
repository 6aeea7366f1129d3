// Replacement of the rp.master runtime's message decoder (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Turns a raw incoming message into a message object. */
public interface MessageDecoder {

	/**
	 * @return the message, or null when this decoder does not know the body
	 * @throws InstantiationException when the body is one it knows but cannot read
	 */
	BtsMessage parse(IncomingMessage message) throws InstantiationException;
}
