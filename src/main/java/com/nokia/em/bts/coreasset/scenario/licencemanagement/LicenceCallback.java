/*
 * Every ScenarioListener callback has an empty body, so any report that arrives after this
 * listener is put in place goes nowhere; the constructor takes a LicenceScenario but keeps nothing
 * of it.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * The listener of a licence query that has been stopped: what the query still reports is dropped.
 */
class LicenceCallback implements ScenarioListener {

	LicenceCallback(LicenceScenario scenario) {
	}

	@Override
	public void onLicencesReceived(Licence[] licences) {
	}

	@Override
	public void onFailure(int code) {
	}

	@Override
	public void statusChanged(String filePath, int state) {
	}

	@Override
	public void accepted(String filePath) {
	}

	@Override
	public void completed(String filePath) {
	}

	@Override
	public void rejected(String filePath) {
	}
}
