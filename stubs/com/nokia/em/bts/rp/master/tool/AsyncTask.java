// Replacement of the rp.master runtime's background task (the runtime itself is not available).
package com.nokia.em.bts.rp.master.tool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * A piece of work that runs on a thread of its own.
 * <p>
 * {@link #start()} runs {@link #doInBackground()} on a new thread, keeps what it returns (or what
 * it throws) for {@link #getResult()}, then calls the finish hook {@link #cleanup()} on the same thread.
 */
public abstract class AsyncTask {

	private final CountDownLatch finished = new CountDownLatch(1);
	private Object result;
	private Throwable failure;
	private Thread thread;

	/** The work; its return value is kept for {@link #getResult()}. */
	protected abstract Object doInBackground() throws Exception;

	/** Called after the work has ended, whether it returned or threw. */
	protected void cleanup() {
	}

	public synchronized void start() {
		thread = new Thread(() -> {
			try {
				result = doInBackground();
			} catch (Throwable t) {
				failure = t;
			} finally {
				finished.countDown();
			}
			cleanup();
		}, getClass().getName());
		thread.setDaemon(true);
		thread.start();
	}

	/** Waits for the work to end and gives its result; a failure of the work comes as ExecutionException. */
	public Object getResult() throws InterruptedException, ExecutionException {
		finished.await();
		if (failure != null) {
			throw new ExecutionException(failure);
		}
		return result;
	}

	public static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}
}
