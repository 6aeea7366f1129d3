// Replacement of the rp.master runtime's snapshot state (the runtime itself is not available).
package com.nokia.em.bts.rp.master.snapshot;

/** Whether the runtime works with a live BTS or with a saved snapshot (offline). */
public enum SnapshotState {
	LIVE, SNAPSHOT
}
