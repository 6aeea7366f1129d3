/*
 * One interface serves two flows. A query ends in onLicencesReceived or onFailure. An install
 * reports through statusChanged, accepted, completed and rejected, each keyed by the file path.
 * Implementers must supply both sets, even if they use only one.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * Told what became of a licence query ({@link LicenceScenario}) or of a licence file sent to the node
 * ({@link LicenceInstallScenario}).
 * <p>
 * Query failures: 1, 2 and 8 the node's refusals, 5 an unexpected reply or none, 9 an error, 10 no licences
 * in the snapshot. Licence file states: 1, 3, 4, 7, 8 and 12 the node's refusals, 5 an unexpected reply,
 * 6 no file server, 9 an error, 10 snapshot mode.
 */
public interface ScenarioListener {

	void onLicencesReceived(Licence[] licences);

	void onFailure(int code);

	void statusChanged(String filePath, int state);

	void accepted(String filePath);

	void completed(String filePath);

	void rejected(String filePath);
}
