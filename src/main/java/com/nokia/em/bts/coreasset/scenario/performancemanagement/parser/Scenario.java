package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import java.util.Date;

/**
 * Receives the measurements that {@link PerformanceXmlParser} reads from a performance data file.
 */
public interface Scenario {

    /**
     * One measured value.
     *
     * @param timePeriod start of the measurement period
     * @param checkpointId id of the measured object
     * @param checkpointName name of the measured object
     * @param measurementName name of the counter
     * @param value the counter's value
     */
    void addMeasurement(Date timePeriod, String checkpointId, String checkpointName, String measurementName, String value);
}
