/*
 * Two outcomes of a file sent to the node: onSuccess carries the path, onFailure a code in its
 * place, and both carry the node's detail code and text.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Told how a file sent to the node ended: its path with the node's detail code and text, or a failure code
 * (the node's own, 68 an error reply, 28 an unexpected reply, 30 an error, 85 snapshot mode) with the detail.
 */
public interface OperationCallback {

	void onSuccess(String path, int detailCode, String detailText);

	void onFailure(int code, int detailCode, String detailText);
}
