package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.message.CellSetMessage;

/**
 * Told what a RAE query brought.
 */
public interface ScenarioListener {

	/** The RAE data of the cell, by set index. */
	void antennaDataReceived(CellSetMessage data);

	/** The BTS refused the query with this code. */
	void resultError(int code);

	/** 68 on an error from the BTS, 87 on no reply, 28 on an unexpected reply, 85 in snapshot mode. */
	void error(int code);
}
