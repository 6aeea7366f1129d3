package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** The parameters of a HW configuration request; the request passes them on to the BTS. */
public interface Parameters {
}
