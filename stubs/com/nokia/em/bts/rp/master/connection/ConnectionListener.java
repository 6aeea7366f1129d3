// Replacement of the rp.master runtime's connection listener (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Subscribed to a connection: told of the messages that arrive from the BTS. */
public interface ConnectionListener {

	void btsNotificationReceived(BtsMessage message);
}
