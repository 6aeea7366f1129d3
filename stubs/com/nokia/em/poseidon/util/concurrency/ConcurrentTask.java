// Replacement of the application framework's concurrent task (the framework itself is not available).
package com.nokia.em.poseidon.util.concurrency;

/** A piece of work meant to run on a thread of its own; subclasses write {@link #run()}. */
public abstract class ConcurrentTask implements Runnable {
}
