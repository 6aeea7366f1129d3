package com.nokia.em.bts.coreasset.scenario;

/**
 * The scenarios of one node of a BTS.
 */
public interface NodeScenarios {
}
