/*
 * Holds one BTS's connection, a time zone listener and an optional configuration key. It serves as
 * the BtsContext that configurations read their connection from.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.rp.master.ConfigurationKey;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.time.TimeZoneListener;

/**
 * The configuration manager of one BTS: the context its configurations are created in, kept for a
 * radio access technology (none when created without a key).
 */
public class BTSConfigurationManagerImpl implements BtsContext {

	private final BtsConnection connection;
	private final TimeZoneListener timeZoneListener;
	private final ConfigurationKey key;

	public BTSConfigurationManagerImpl(BtsConnection connection, TimeZoneListener timeZoneListener) {
		// The two-argument form passes a null key.
		this(connection, timeZoneListener, null);
	}

	public BTSConfigurationManagerImpl(BtsConnection connection, TimeZoneListener timeZoneListener,
			ConfigurationKey key) {
		this.connection = connection;
		this.timeZoneListener = timeZoneListener;
		this.key = key;
	}

	@Override
	public BtsConnection getBTSConnection() {
		// The same connection object is returned every time, so all configurations built on this
		// context share it.
		return connection;
	}
}
