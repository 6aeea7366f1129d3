// Replacement of the application framework's snapshot save request (the framework itself is not available).
package com.nokia.em.poseidon.services.snapshot.saving;

/** A request to save a snapshot, handed to the snapshot listeners. */
public class SnapshotSaveRequest {

	/** Save the data already at hand rather than collect it anew. */
	public static final SnapshotSaveRequest AVAILABLE_DATA = new SnapshotSaveRequest();
}
