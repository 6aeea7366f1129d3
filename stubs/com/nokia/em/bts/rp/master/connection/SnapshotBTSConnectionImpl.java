// Replacement of the rp.master runtime's offline (snapshot) connection (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.time.TimeZoneListener;

/**
 * The connection used in snapshot mode: there is no BTS. Scenarios get ids, but nothing is sent
 * (sendToBTS gives false) and nothing arrives (receives give null at once).
 */
public class SnapshotBTSConnectionImpl extends BTSConnectionImpl {

	public SnapshotBTSConnectionImpl(TimeZoneListener timeZoneListener) {
		super(timeZoneListener, false);
	}

	/** Attaches to nothing: the connection stays unconnected. */
	@Override
	public void start() {
	}

	@Override
	public BtsMessage receiveFromBTS(int scenarioId) {
		return null;
	}

	@Override
	public BtsMessage receiveFromBTS(int scenarioId, long timeout) {
		return null;
	}
}
