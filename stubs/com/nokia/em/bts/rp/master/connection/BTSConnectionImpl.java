// Replacement of the rp.master runtime's BTS connection (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.time.TimeZoneListener;
import com.nokia.em.bts.standin.BtsStandIn;

/**
 * The connection to the BTS. The wire protocol is not known, so the connection meets the BTS
 * in-process: {@link #start()} attaches it to the stand-in BTS running in the same JVM, messages
 * go to it as objects, and its replies come back through {@link #received(BtsMessage)} and
 * {@link #received(IncomingMessage)}.
 */
public class BTSConnectionImpl implements BtsConnection {

	/** System property: the address the BTS reaches this side at; 127.0.0.1 when unset. */
	public static final String LOCAL_ADDRESS_PROPERTY = "coreasset.localAddress";

	private static final Logger LOG = Logger.getLogger(BTSConnectionImpl.class);

	private static final FileTransferFactory FILE_TRANSFER_FACTORY = new FileTransferFactory();

	private final AtomicInteger lastScenarioId = new AtomicInteger();
	private final Map<Integer, ReplyQueue> queues = new ConcurrentHashMap<Integer, ReplyQueue>();
	private final List<MessageDecoder> decoders = new CopyOnWriteArrayList<MessageDecoder>();
	private final Set<ConnectionListener> listeners = new CopyOnWriteArraySet<ConnectionListener>();
	private final Set<ConnectionScenario> infoListeners = new CopyOnWriteArraySet<ConnectionScenario>();
	private final Set<TimeZoneListener> timeZoneListeners = new CopyOnWriteArraySet<TimeZoneListener>();
	private final boolean useTimeZoneOffset;
	private volatile BtsStandIn bts;
	private volatile String btsId;

	public BTSConnectionImpl(TimeZoneListener timeZoneListener, boolean useTimeZoneOffset) {
		addTimeZoneChangeListener(timeZoneListener);
		this.useTimeZoneOffset = useTimeZoneOffset;
	}

	/** Attaches to the stand-in BTS running in this JVM; with none running the connection stays unconnected. */
	public void start() {
		bts = BtsStandIn.running();
		if (bts == null) {
			LOG.warn("no BTS is running: the connection is not connected");
		}
	}

	public void addTimeZoneChangeListener(TimeZoneListener listener) {
		if (listener != null) {
			timeZoneListeners.add(listener);
		}
	}

	@Override
	public int createScenario() {
		int scenarioId = lastScenarioId.incrementAndGet();
		queues.put(scenarioId, new ReplyQueue());
		return scenarioId;
	}

	@Override
	public void deleteScenario(int scenarioId) {
		ReplyQueue queue = queues.remove(scenarioId);
		if (queue != null) {
			queue.delete();
		}
	}

	@Override
	public void interruptScenario(int scenarioId) {
		ReplyQueue queue = queues.get(scenarioId);
		if (queue != null) {
			queue.interrupt();
		}
	}

	@Override
	public boolean sendToBTS(BtsMessage message) {
		BtsStandIn target = bts;
		if (target == null || !target.isRunning()) {
			LOG.warn("not connected: " + message + " not sent");
			return false;
		}
		target.receive(this, message);
		return true;
	}

	@Override
	public BtsMessage receiveFromBTS(int scenarioId) {
		ReplyQueue queue = queues.get(scenarioId);
		return queue == null ? null : queue.take(false, 0);
	}

	@Override
	public BtsMessage receiveFromBTS(int scenarioId, long timeout) {
		ReplyQueue queue = queues.get(scenarioId);
		return queue == null ? null : queue.take(true, timeout);
	}

	@Override
	public void clearPreviousResponse(int scenarioId) {
		ReplyQueue queue = queues.get(scenarioId);
		if (queue != null) {
			queue.clear();
		}
	}

	/** A message from the BTS: queued on its scenario id and told to the subscribed listeners. */
	public void received(BtsMessage message) {
		deliver(message.getScenarioId(), message);
	}

	/**
	 * A raw message from the BTS: the decoders are tried in order and the first message one of them
	 * makes is delivered on the raw message's scenario id. A message no decoder makes, or one that a
	 * decoder fails on, is dropped.
	 */
	public void received(IncomingMessage raw) {
		BtsMessage message = null;
		for (MessageDecoder decoder : decoders) {
			try {
				message = decoder.parse(raw);
			} catch (InstantiationException e) {
				LOG.error("message for scenario " + raw.getScenarioId() + " dropped: " + e.getMessage(), e);
				return;
			}
			if (message != null) {
				break;
			}
		}
		if (message == null) {
			LOG.warn("no decoder reads the message for scenario " + raw.getScenarioId() + ": dropped");
			return;
		}
		deliver(raw.getScenarioId(), message);
	}

	private void deliver(int scenarioId, BtsMessage message) {
		ReplyQueue queue = queues.get(scenarioId);
		if (queue == null) {
			LOG.warn(message + " for unknown scenario " + scenarioId + ": dropped");
		} else {
			queue.put(message);
		}
		for (ConnectionListener listener : listeners) {
			listener.btsNotificationReceived(message);
		}
	}

	@Override
	public FileTransferFactory getFileTransferFactory() {
		return FILE_TRANSFER_FACTORY;
	}

	@Override
	public String getLocalIPAddress() {
		return System.getProperty(LOCAL_ADDRESS_PROPERTY, "127.0.0.1");
	}

	@Override
	public boolean isBTSConnected() {
		BtsStandIn target = bts;
		return target != null && target.isRunning();
	}

	@Override
	public String getBTSId() {
		return btsId;
	}

	@Override
	public void setBTSId(String btsId) {
		this.btsId = btsId;
	}

	@Override
	public void addMessageFactory(MessageDecoder decoder) {
		decoders.add(decoder);
	}

	@Override
	public void subscribeNotification(ConnectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void unsubscribeNotification(ConnectionListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addConnectionInfoListener(ConnectionScenario scenario) {
		infoListeners.add(scenario);
	}

	@Override
	public void removeConnectionInfoListener(ConnectionScenario scenario) {
		infoListeners.remove(scenario);
	}

	/** The replies of one scenario, in the order they arrived. */
	private static final class ReplyQueue {

		private final LinkedList<BtsMessage> replies = new LinkedList<BtsMessage>();
		private boolean interrupted;
		private boolean deleted;

		synchronized void put(BtsMessage message) {
			replies.add(message);
			notifyAll();
		}

		/** The next reply; null when the time is up (if limited), or on an interrupt or delete. */
		synchronized BtsMessage take(boolean limited, long timeout) {
			long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout);
			while (replies.isEmpty() && !interrupted && !deleted) {
				long left = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
				if (limited && left <= 0) {
					return null;
				}
				try {
					wait(limited ? left : 0);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			if (interrupted) {
				interrupted = false;
				return null;
			}
			return deleted ? null : replies.removeFirst();
		}

		synchronized void interrupt() {
			interrupted = true;
			notifyAll();
		}

		synchronized void delete() {
			deleted = true;
			replies.clear();
			notifyAll();
		}

		synchronized void clear() {
			replies.clear();
		}
	}
}
