/*
 * Mutable holder pairing a LicenceValidity with a LicenceLimits; both stay null until set, and the
 * getters return the stored references as they are.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/** A feature licence: its validity and its limits. */
public class Licence {

	private LicenceValidity validity;
	private LicenceLimits limits;

	public LicenceValidity getValidity() {
		return validity;
	}

	public void setValidity(LicenceValidity validity) {
		this.validity = validity;
	}

	public LicenceLimits getLimits() {
		return limits;
	}

	public void setLimits(LicenceLimits limits) {
		this.limits = limits;
	}
}
