/*
 * Callbacks for a fetch of several files: setStatus and the per-file events (started, then
 * finished, finished with a result, or failed) come before one finished call for the whole fetch.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Told how the files a BTS offers are fetched: each file's start, its end (with the node's result code
 * when that is not 36) or its failure, then the end of the whole. Status codes: 37 the request could not
 * be sent, 68 an error reply, 28 an unexpected reply, 87 no reply, 66 no files, 85 snapshot mode, else
 * the code of a failed download.
 */
public interface ScenarioCallback {

	void setStatus(int status);

	void fileStarted(String path);

	void fileFinished(String name, String path);

	/**
	 * Used in place of fileFinished when the node's result code is not 36.
	 */
	void fileFinishedWithResult(String name, String path, int resultCode);

	void fileFailed(String path);

	void finished();
}
