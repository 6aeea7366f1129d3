// Replacement of the application framework's snapshot description (the framework itself is not available).
package com.nokia.em.poseidon.services.snapshot.model;

/** The snapshot being saved, handed to the snapshot listeners. */
public class SnapshotInfo {
}
