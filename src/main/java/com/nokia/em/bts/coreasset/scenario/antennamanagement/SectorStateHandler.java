package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Told how the antenna tilt and antenna status requests of a sector ended.
 */
public interface SectorStateHandler {

	/** The BTS set the sector's tilt. */
	void tuneCompleted(int sectorId);

	/** The tilt was not set: the BTS's code, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void setTuneState(int code, int sectorId);

	/** The sector's antenna status as the BTS reports it. */
	void setAntennaStatus(int status, String details, int sectorId);

	/** No antenna status: 40 when the sector is not active, 31 on a bare result, 28 on an unexpected reply, 85 in snapshot mode. */
	void setConfigState(int code, int sectorId);
}
