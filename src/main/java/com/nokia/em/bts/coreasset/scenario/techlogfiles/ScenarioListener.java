/*
 * Receives how a run ended in one of two shapes, a plain code or a list of file statuses, and the
 * list method chosen shows how those files fared.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Told how a {@link TechLogScenario} ended: the tech log files the BTS reports, or a code.
 */
public interface ScenarioListener {

	/** 85: in snapshot mode nothing is asked. */
	void onError(int code);

	/** The BTS's result code, 68 on an error from the BTS, 28 on an unexpected reply or one that names none of the files asked for. */
	void onResult(int code);

	void onFailed(List<TechLogFileStatus> files);

	void onRejected(List<TechLogFileStatus> files);

	void onCompleted(List<TechLogFileStatus> files);
}
