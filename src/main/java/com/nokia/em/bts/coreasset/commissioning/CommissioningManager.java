/*
 * Ties a commissioning object to one BTS connection given at construction; no operations are
 * declared beyond the stored connection.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/**
 * The commissioning of the BTS reached over one connection.
 */
public class CommissioningManager implements Commissioning {

	private final BtsConnection connection;

	public CommissioningManager(BtsConnection connection) {
		this.connection = connection;
	}
}
