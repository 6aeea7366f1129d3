// Replacement of the rp.master runtime's alarm handler of a connection (the runtime itself is not available).
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/** The alarms of one node reached over a BTS connection; the default one has no connection. */
public class AlarmImpl extends Alarm {

	private final BtsConnection connection;
	private final NodeType nodeType;

	public AlarmImpl() {
		this(null, NodeType.BTS);
	}

	public AlarmImpl(BtsConnection connection) {
		this(connection, NodeType.BTS);
	}

	public AlarmImpl(BtsConnection connection, NodeType nodeType) {
		this.connection = connection;
		this.nodeType = nodeType;
	}
}
