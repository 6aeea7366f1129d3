/*
 * Four outcome callbacks: onFailureWithLabel adds a text to a failure code, and onStartRejected is
 * kept apart from failures during a run.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Told how the software management scenario ended. Codes: the node's own code of a refused start or a
 * failed run; 68 an error reply, 28 an unexpected reply, 87 no reply, 85 snapshot mode.
 */
public interface ScenarioHandler {

	void onSuccess();

	void onFailure(int code);

	void onFailureWithLabel(int code, String label);

	void onStartRejected(int code);
}
