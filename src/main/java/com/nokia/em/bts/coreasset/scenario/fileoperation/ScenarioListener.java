/*
 * Three outcomes of a file operation: plain success, a refusal carrying the node's own text, or a
 * numeric code.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Told how a file operation ended: success, the node's text of a refusal, or a code (68 an error reply,
 * 28 an unexpected reply or none, 85 snapshot mode).
 */
public interface ScenarioListener {

	void onSuccess();

	void onError(String text);

	void onErrorCode(int code);
}
