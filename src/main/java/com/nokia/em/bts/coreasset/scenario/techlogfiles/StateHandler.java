/*
 * Every call comes from TechLogMonitorScenario.execute, which MonitorTask runs; setCode(List) may
 * come any number of times, and only after a ScenarioResultMessage.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Told the tech log state that a {@link TechLogMonitorScenario} monitors: the state and code the BTS reports
 * (both 68 on an error from the BTS, 28 on an unexpected reply, 85 in snapshot mode), then the tech log
 * files it reports while the monitoring runs.
 */
public interface StateHandler {

	void setState(int state);

	void setCode(int code);

	void setCode(List<TechLogFile> files);
}
