/*
 * Implements every ScenarioCallback method with an empty body, so status codes, per-file events
 * and the final finished call passed to it are discarded without any side effect.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * The callback of a file transfer that has been stopped: what the transfer still reports is dropped.
 */
class NoOpCallback implements ScenarioCallback {

	@Override
	public void setStatus(int status) {
	}

	@Override
	public void fileStarted(String path) {
	}

	@Override
	public void fileFinished(String name, String path) {
	}

	@Override
	public void fileFinishedWithResult(String name, String path, int resultCode) {
	}

	@Override
	public void fileFailed(String path) {
	}

	@Override
	public void finished() {
	}
}
