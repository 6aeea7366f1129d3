// Replacement of the rp.master runtime's BTS connection (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The link to one BTS. Each exchange with the BTS runs in a scenario: a scenario id with its own
 * queue of replies.
 */
public interface BtsConnection {

	/** Opens a scenario: a new id with an empty reply queue. */
	int createScenario();

	/** Drops the scenario's queue; a receiver still waiting on it gets null. */
	void deleteScenario(int scenarioId);

	/** Wakes the receiver waiting on the scenario (it gets null); if none waits, the next receive returns null. */
	void interruptScenario(int scenarioId);

	/** Sends the message to the BTS; false when no BTS is attached. */
	boolean sendToBTS(BtsMessage message);

	/** The next reply for the scenario; waits without a time limit, null when interrupted or deleted. */
	BtsMessage receiveFromBTS(int scenarioId);

	/** The next reply for the scenario, or null when none arrives within the timeout (ms). */
	BtsMessage receiveFromBTS(int scenarioId, long timeout);

	/** Drops the replies queued for the scenario that nobody has read. */
	void clearPreviousResponse(int scenarioId);

	FileTransferFactory getFileTransferFactory();

	/** The address the BTS reaches this side at (for the files it pulls). */
	String getLocalIPAddress();

	boolean isBTSConnected();

	String getBTSId();

	void setBTSId(String btsId);

	/** Adds a decoder for raw incoming bodies; decoders are tried in the order they were added. */
	void addMessageFactory(MessageDecoder decoder);

	/** The listener is told of every message that arrives from the BTS. */
	void subscribeNotification(ConnectionListener listener);

	void unsubscribeNotification(ConnectionListener listener);

	void addConnectionInfoListener(ConnectionScenario scenario);

	void removeConnectionInfoListener(ConnectionScenario scenario);
}
