// Replacement of the rp.master runtime's security service of a connection (the runtime itself is not available).
package com.nokia.em.bts.rp.master.security;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/** The security settings of the BTS reached over a connection. */
public class SecurityImpl implements Security {

	private final BtsConnection connection;

	public SecurityImpl(BtsConnection connection) {
		this.connection = connection;
	}
}
