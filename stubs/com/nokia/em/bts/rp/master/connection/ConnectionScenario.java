// Replacement of the rp.master runtime's connection scenario (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

/**
 * A scenario that runs on its own (it is a Runnable) and is added to its connection as an info
 * listener (addConnectionInfoListener) until it ends.
 */
public abstract class ConnectionScenario implements Runnable {
}
