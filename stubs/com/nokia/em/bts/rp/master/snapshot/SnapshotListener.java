// Replacement of the rp.master runtime's snapshot listener (the runtime itself is not available).
package com.nokia.em.bts.rp.master.snapshot;

import java.util.Collection;
import java.util.Collections;

import com.nokia.em.poseidon.services.snapshot.save.SnapshotSaveRequest;

/**
 * Saves its part of a snapshot when asked; registered with the runtime.
 * <p>
 * Listeners take the request as one of several types: each declares {@code getSavingTasks} and {@code save}
 * for its own type. For the request type here a listener that does not override them has nothing to save.
 */
public interface SnapshotListener {

	/** The names of the saving tasks this listener runs for the request. */
	default Collection<?> getSavingTasks(SnapshotSaveRequest request) {
		return Collections.emptyList();
	}

	/** Saves into the directory, telling the process each step; ends with the process's finish or cancel step. */
	default void save(String directory, SnapshotSaveRequest request, SnapshotProcess process) {
		process.taskFinished(this);
	}

	/** Whether the task names given to the process are keys to be localised. */
	boolean isLocalisationRequired();

	/** Stops saving and tells the process so. */
	void cancel(SnapshotProcess process);

	int getSavingPriority();

	void stopProcess(int reason);
}
