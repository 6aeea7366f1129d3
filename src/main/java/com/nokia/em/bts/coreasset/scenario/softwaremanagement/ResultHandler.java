/*
 * Single-method sink; results arrive as plain Object, so implementers check the types themselves.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Handed what each step of a file download returns: the node's final state, then whether the step ended as planned.
 */
public interface ResultHandler {

	void handleResult(Object result);
}
