/*
 * Callbacks of a remote self test: setEntries hands over an untyped list whose elements
 * implementers must cast themselves. addResult is keyed by the neighbour's name, and setStatus
 * carries a numeric status instead of data.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.util.List;

/**
 * Told how a remote self test goes. Status codes: 1 an error from the BTS, 2 no or an unexpected reply, 3 no
 * neighbours to test with, 28 the BTS could not send a result.
 */
public interface RemoteSelfTestListener {

	void setStatus(int status);

	/** The neighbours the BTS tests with (NeighbourEntry). */
	void setEntries(List<?> entries);

	/** The result of the self test of the named neighbour. */
	void addResult(String name, String result);

	/** The BTS has sent its last result. */
	void complete();
}
