/*
 * The constant names must match the names the BTS reports.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** Whether the HW that a HW management request names is available; the BTS reports it by name. */
public enum AvailabilityState {
	Available, AlreadyInModel, NotAvailable
}
