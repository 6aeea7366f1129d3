// Replacement of the application framework's timer registry (the framework itself is not available).
package com.nokia.em.poseidon.util.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Fires listeners on a timer, on daemon threads, each with an {@link ActionEvent} whose source is this registry.
 * <p>
 * A listener has one timer at a time: scheduling it again replaces its timer. A one-shot listener, or one
 * that has fired its count, is removed after its last firing; {@link #cancel} removes a listener at any time
 * ({@link #removeListener} and {@link #unschedule} are the same).
 */
public class TimerRegistry {

	private static final Logger LOG = Logger.getLogger(TimerRegistry.class);

	private static final TimerRegistry INSTANCE = new TimerRegistry();

	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
		Thread thread = new Thread(runnable, TimerRegistry.class.getSimpleName());
		thread.setDaemon(true);
		return thread;
	});

	private final Map<ActionListener, Timer> timers = new ConcurrentHashMap<>();

	public static TimerRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Fires the listener first at startTime + period (ms since the epoch), then, when repeating, every period ms,
	 * count times in all (0: until it is removed).
	 *
	 * @param fixedRate whether the repeats keep to the planned times (true) or follow the end of the last firing
	 */
	public void schedule(long startTime, ActionListener listener, long period, boolean fixedRate, int count,
			boolean repeating) {
		Timer timer = new Timer(listener, period, fixedRate, repeating ? count : 1, startTime + period);
		Timer old = timers.put(listener, timer);
		if (old != null) {
			old.cancel();
		}
		timer.plan();
	}

	/** Fires the listener once, after delay ms. */
	public void schedule(ActionListener listener, long delay) {
		schedule(listener, delay, 1);
	}

	/** Fires the listener every delay ms, count times (0: until it is removed). */
	public void schedule(ActionListener listener, long delay, int count) {
		schedule(System.currentTimeMillis(), listener, delay, false, count, true);
	}

	/** Fires the listener once, after timeout ms. */
	public void scheduleTimeout(ActionListener listener, int timeout) {
		schedule(listener, timeout);
	}

	/** Fires the listener every interval ms until it is removed. */
	public void addListener(ActionListener listener, int interval) {
		schedule(listener, interval, 0);
	}

	/** Stops the listener's timer, if it has one. */
	public void cancel(ActionListener listener) {
		Timer timer = timers.remove(listener);
		if (timer != null) {
			timer.cancel();
		}
	}

	public void removeListener(ActionListener listener) {
		cancel(listener);
	}

	public void unschedule(ActionListener listener) {
		cancel(listener);
	}

	/** The timer of one listener: one firing planned at a time. */
	private final class Timer implements Runnable {

		private final ActionListener listener;
		private final long period;
		private final boolean fixedRate;
		private final int count;
		private long next;
		private int fired;
		private boolean cancelled;
		private ScheduledFuture<?> future;

		Timer(ActionListener listener, long period, boolean fixedRate, int count, long next) {
			this.listener = listener;
			this.period = period;
			this.fixedRate = fixedRate;
			this.count = count;
			this.next = next;
		}

		synchronized void plan() {
			if (!cancelled) {
				future = executor.schedule(this, Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			}
		}

		synchronized void cancel() {
			cancelled = true;
			if (future != null) {
				future.cancel(false);
			}
		}

		@Override
		public void run() {
			fired++;
			boolean last = count > 0 && fired >= count;
			if (last) {
				timers.remove(listener, this);
			}
			try {
				listener.actionPerformed(new ActionEvent(TimerRegistry.this, ActionEvent.ACTION_PERFORMED, null));
			} catch (RuntimeException e) {
				LOG.error(e, e);
			}
			if (!last) {
				next = fixedRate ? next + period : System.currentTimeMillis() + period;
				plan();
			}
		}
	}
}
