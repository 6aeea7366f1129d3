package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/** One record of the frequency difference data of a BTS. */
public interface FrequencyDifferenceEntry {
}
