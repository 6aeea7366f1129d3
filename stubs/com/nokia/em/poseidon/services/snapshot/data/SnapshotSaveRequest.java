// Replacement of the application framework's snapshot save request (the framework itself is not available).
package com.nokia.em.poseidon.services.snapshot.data;

/** A request to save a snapshot, handed to the snapshot listeners. */
public class SnapshotSaveRequest {
}
