/*
 * Each call a scenario makes on this object, as controller or as cell listener, becomes one entry
 * in the caller's queue, in call order. A call is written as its tag word and its arguments joined
 * by single spaces, so a test can compare the queue with lines such as "progress 50 2". No locking
 * is done here: any thread safety comes from the queue the caller passes in.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;
import java.util.Queue;

/** Puts what a BTS test scenario tells its controller and its cell listener in a queue: a file as it is, the rest as text. */
class ToldController implements BtsController, ScenarioListener {

	/**
	 * Shared with the caller and never copied, so entries show up there as soon as they are added;
	 * it holds Strings plus the Files from transferFile.
	 */
	private final Queue<Object> told;

	ToldController(Queue<Object> told) {
		this.told = told;
	}

	/**
	 * Puts a space before every word but the first, so tell("complete", 0) gives "complete 0"; a
	 * null word is appended as "null", as StringBuilder does.
	 */
	private void tell(Object... words) {
		StringBuilder text = new StringBuilder();
		for (Object word : words) {
			text.append(text.length() == 0 ? "" : " ").append(word);
		}
		told.add(text.toString());
	}

	public void beginReset() { tell("beginReset"); }
	public void beginTesting() { tell("beginTesting"); }
	public void reportProgress(int percent, int step) { tell("progress", percent, step); }
	public void reportComplete(int code) { tell("complete", code); }
	public void reportStatus(int status) { tell("status", status); }
	public void reportError(int code) { tell("error", code); }
	public void stopTesting() { tell("stopTesting"); }
	public void completeTesting() { tell("completeTesting"); }
	public void initializationStarted() { tell("initializationStarted"); }
	public void initializationCompleted() { tell("initializationCompleted"); }
	public void setInitializationError(int code) { tell("initializationError", code); }
	public void resetStarted() { tell("resetStarted"); }
	public void setResetError(int code) { tell("resetError", code); }
	public void snapshotRequested() { tell("snapshotRequested"); }
	public void addScenario(String id, String description) { tell("scenario", id, description); }
	public void setScenarioComplete(int code) { tell("scenarioComplete", code); }
	/**
	 * Tags repeat between methods: "status", "state" and "progress" each come from two methods and
	 * differ only in word count, e.g. reportStatus(3) gives "status 3" while
	 * setScenarioStatus("s", state, 5) gives "status s", the state, then "5".
	 */
	public void setScenarioStatus(String status, ScenarioState state, int progress) { tell("status", status, state, progress); }
	public void reportScenarioState(String name, int index, int state) { tell("state", name, index, state); }
	public void reportState(int index, int state) { tell("state", index, state); }
	public void started() { tell("started"); }
	public void progress(int percent) { tell("progress", percent); }
	public void update(int result) { tell("update", result); }
	/**
	 * The file itself is queued, not its name, so a reader of the queue must check the type before
	 * treating an entry as text.
	 */
	public void transferFile(File file) { told.add(file); }
	public void fail(int code) { tell("fail", code); }
	/**
	 * Only the cell id, gain, offset and flag are written, so "config 1 0.5 0.0 true" is recorded
	 * whatever the index and the times are.
	 */
	public void sendConfig(int cellId, int index, float gain, float offset, boolean enabled, long start, long end, long update, long seen, long expiry) { tell("config", cellId, gain, offset, enabled); }
	public void sendReset(int cellId) { tell("reset", cellId); }
	/**
	 * Writes only the cell id, so sendUpdate(4, ...) and update(4) both record "update 4" and
	 * cannot be told apart in the queue.
	 */
	public void sendUpdate(int cellId, float gain, float ratio, boolean paused, long start, long end, int count, int limit) { tell("update", cellId); }
	public void sendClear(int cellId) { tell("clear", cellId); }
	public void sendLabel(String label, int cellId, float ratio, long sequence, long revision, long start, long end) { tell("label", cellId); }
	public void sendUpdateDetail(String label, int cellId, float weight, float threshold, long duration, long interval, long offset, long limit) { tell("detail", cellId); }
}
