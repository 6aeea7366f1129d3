// Replacement of the rp.master runtime's snapshot saving process (the runtime itself is not available).
package com.nokia.em.bts.rp.master.snapshot;

import org.apache.log4j.Logger;

/**
 * One run of saving a snapshot, told by each {@link SnapshotListener} how its saving tasks go.
 * <p>
 * Four steps: a task begins ({@link #updateTaskProgress}), a task reaches a state ({@link #updateTaskState}),
 * a listener has finished ({@link #taskFinished}) or has been cancelled ({@link #taskCancelled}). The other
 * methods are the same steps under other names. This implementation logs each step.
 */
public class SnapshotProcess {

	private static final Logger LOG = Logger.getLogger(SnapshotProcess.class);

	/** The task begins in the given state and may take up to timeout ms. */
	public void updateTaskProgress(String task, int state, int timeout, boolean localised) {
		LOG.debug("task " + task + " begins, state " + state + ", timeout " + timeout + " ms");
	}

	/** The task has reached the given state. */
	public void updateTaskState(String task, int state, boolean localised) {
		LOG.debug("task " + task + ", state " + state);
	}

	/** The listener has finished saving. */
	public void taskFinished(SnapshotListener listener) {
		LOG.debug("finished: " + listener);
	}

	/** The listener has stopped saving. */
	public void taskCancelled(SnapshotListener listener) {
		LOG.debug("cancelled: " + listener);
	}

	public void beginTask(String task, int state, int timeout, boolean localised) {
		updateTaskProgress(task, state, timeout, localised);
	}

	public void reportStepWithTimeout(String task, int state, int timeout, boolean localised) {
		updateTaskProgress(task, state, timeout, localised);
	}

	public void startTask(String task, int state, int timeout, boolean localised) {
		updateTaskProgress(task, state, timeout, localised);
	}

	public void reportStatus(String task, int state, boolean localised) {
		updateTaskState(task, state, localised);
	}

	public void reportStep(String task, int state, boolean localised) {
		updateTaskState(task, state, localised);
	}

	public void addLogLetter(String task, int state, boolean localised) {
		updateTaskState(task, state, localised);
	}

	public void taskCompleted(SnapshotListener listener) {
		taskFinished(listener);
	}

	public void savingFinished(SnapshotListener listener) {
		taskFinished(listener);
	}

	public void savingCancelled(SnapshotListener listener) {
		taskCancelled(listener);
	}
}
