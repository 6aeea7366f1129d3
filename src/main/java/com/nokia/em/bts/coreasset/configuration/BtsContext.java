/*
 * Gives a configuration access to the connection of the BTS it belongs to.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/** What the configurations of one BTS share: the connection to that BTS. */
public interface BtsContext {

	BtsConnection getBTSConnection();
}
