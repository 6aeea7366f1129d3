/*
 * Runs one tech-log collection scenario against a BTS connection and downloads the files the BTS
 * announces. runScenario creates a scenario id, sends the start message and waits for a
 * ResultMessage. If the request is accepted, it loops over ScenarioFileMessages, turning each into
 * a FileTransferTask that runs on a fixed thread pool and feeds one LogWorker created on the first
 * file message. stop() runs on another thread and shares the cancelled, received, aborted, waiting
 * and idleCount flags with the receive loop, the timer callbacks and the per-task
 * TransferListener.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.TechLogCollectionStartMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiPredicate;

import org.apache.log4j.Logger;

/**
 ***************************************************************************** 
 * The TechLogFileCollector class is responsible for requesting the collection of tech logs from
 * the BTS and then downloading them. It keeps receiving file messages until the last one
 * arrives or the scenario is stopped.
 *  
 *****************************************************************************
 */
public class TechLogFileCollector extends TechLogDownloadScenario {

    /**
     * Size of the fixed pool that each runScenario call creates anew.
     */
    private final int threadPoolSize = 6;
    private ExecutorService executor;
    /**
     * Holds submitted tasks so stop() can cancel the ones that are not done yet.
     */
    private Queue<FileTransferTask> pendingTransfers;
    /**
     * Set by TransferListener.reportStatus; it ends the receive loop on its next check.
     */
    private boolean aborted;
    /**
     * Handed to the LogWorker; stays null unless the four-argument constructor is used.
     */
    private BiPredicate<String, Integer> fileFilter;
    /**
     * Futures of submitted tasks, which awaitFutures blocks on in order.
     */
    private List<Future> futures;
    private List<String> fileNames;
        
	/**
	 * Set once the start response or a timeout arrives; stop() polls it before sending anything to
	 * the BTS.
	 */
	private boolean received;

    /**
     * Log message constants, each produced by decode when the class is initialised.
     */
    private static final String TEC_S0 = decode("");
    private static final String TEC_S1 = decode("");
    private static final String TEC_S2 = decode("");
    private static final String TEC_S3 = decode("");
    private static final String TEC_S4 = decode("");
    private static final String TEC_S5 = decode("");
    private static final String TEC_S6 = decode("");
    private static final String TEC_S7 = decode("");
    private static final String TEC_S8 = decode("");
    private static final String TEC_S9 = decode("");
    private static final String TEC_S10 = decode("");
    private static final String TEC_S11 = decode("");

    // Reverses the XOR masking of the string constants.
    private static String decode(String text) {
        // Each char is XORed with one of five masks picked by its index mod 5; for example index 7
        // gives 7 % 5 = 2 and mask 55. Because XOR is its own inverse, a second pass restores the
        // input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the canonical pooled instance of the result.
        return new String(chars).intern();
    }
	
	/**
	 * Copies the config values; source and fileFilter stay unset unless a longer constructor
	 * chains here.
	 */
	public TechLogFileCollector(BtsConnection connection, TechLogConfig config) {
	    this.logger = Logger.getLogger(getClass());
	    this.connection = connection;
	    this.messageSender = config.getMessageSender();
	    this.handle = config.getHandle();
	    this.description = config.getDescription();
	    this.label = config.getLabel();
	    this.messages = config.getMessages();
	    this.fileNames = config.getFileNames();
	    this.compressed = config.isCompressed();
	    this.pendingTransfers = new ConcurrentLinkedQueue<>();
	    this.futures = new ArrayList<>();
        // Fires handleTimeout when the timer armed by receiveResponse or throttleProgress expires.
        this.timeoutListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleTimeout();
            }
        };
        // Reads scenarioId when it fires, so it keeps alive whichever scenario is current at that
        // moment.
        this.watchdogListener = (e) -> this.connection.sendToBTS(new KeepAliveMessage(scenarioId));
        // A nonzero factory mode inverts the inherited verbose flag, which later decides whether
        // several early returns and breaks are taken.
        if (CoreAssetFactory.mode != 0) {
            verbose = !verbose;
        }
	}
	
	public TechLogFileCollector(BtsConnection connection, TechLogConfig config, BtsMessage.NodeType source) {
	    this(connection, config);
	    this.source = source;
	}
	
	public TechLogFileCollector(BtsConnection connection, TechLogConfig config, BtsMessage.NodeType source, 
	        BiPredicate<String, Integer> fileFilter) {
	    this(connection, config, source);
	    this.fileFilter = fileFilter;
	}	

	@Override
	protected Boolean runScenario() {
		// Snapshot mode reports status 85 and succeeds without contacting the BTS.
		if (CoreAssetFactory.isSnapshotMode()) {
			logger.debug(TEC_S4);
			messageSender.reportStatus(85);
			return true;
		}
		
		// Resets per-run flags and builds a new pool, because the previous run's pool was shut
		// down.
		received = false;
        aborted = false;
        executor = Executors.newFixedThreadPool(threadPoolSize);
		started = true;
		cancelled = false;
		LogWorker worker = null;
		boolean isFirstScenarioFileMsg = true;
		// The id must exist before the start message is built, because receiveResponse reads by
		// it.
		scenarioId = connection.createScenario();
		TechLogCollectionStartMessage msg = new TechLogCollectionStartMessage(this.scenarioId, description, messages, fileNames, source);
		connection.sendToBTS(msg);

		BtsMessage response = receiveResponse();
		if (response instanceof ResultMessage) {
			received = true;
			ResultMessage resultMessage = (ResultMessage)response;
			// If stop() cancelled during the wait, wakes any thread waiting on lock and ends the
			// run successfully.
			if (cancelled) {
				synchronized(lock) {
					lock.notify();
				}
				return true;
			}
			if (resultMessage.isAccepted() == true) {
			    // Command 119 is sent after acceptance and before the first file message is read.
			    connection.sendToBTS(new CommandMessage(scenarioId, 119));
			    while (idleCount < 1 && !cancelled && !aborted) {
					idleCount = 0;
					response = receiveResponse();
					if (response instanceof ScenarioFileMessage) {
						ScenarioFileMessage fileMsg = (ScenarioFileMessage)response;
						int error = fileMsg.getErrorCode();
						// Only error codes 36 and -1 let the transfer go on. Any other code is
						// reported, running tasks are interrupted and the run fails.
						if (error != 36 && error != -1) {
							messageSender.reportStatus(fileMsg.getErrorCode());
			                logger.debug(TEC_S3);
			                stopExecutor();
			                return false;
						}
						
						// Only the first file message arms the watchdog, signals that the transfer
						// started and creates the worker; later messages reuse that worker.
						if (isFirstScenarioFileMsg == true) {
	    	                TimerRegistry.getInstance().schedule(watchdogListener, LONG_WAIT_MILLIS);
						    messageSender.transferStarted();
						    isFirstScenarioFileMsg = false;
						    worker = createWorker();
						}
						
						queueTransfers(worker, fileMsg);

						// shutdown() lets queued tasks finish but rejects new ones. When verbose
						// is set, control falls through to the checks below instead of breaking.
						if (fileMsg.isLast()) {
						    shutdownExecutor();
							if (!verbose) break;
						} else {
							continue;
						}
					}
					// A message that is not a file message, or a last file message in verbose
					// mode, reaches here. An ErrorMessage is treated as a timeout; anything else
					// stops the pool and goes to handleMessage.
					if (response instanceof ErrorMessage) {
					    handleTimeout();
					    return false;
					}
					stopExecutor();
					return handleMessage(response);
				}
				// wait for all transfers to complete
				awaitFutures();
				TimerRegistry.getInstance().cancel(watchdogListener);
				// On cancellation, when no other receive is running, one pending message for this
				// scenario is drained before the waiter is woken.
				if (cancelled && !waiting) {
				    waiting = true;
					connection.receiveFromBTS(scenarioId);
					waiting = false;
					synchronized(lock) {
						lock.notify();
					}
					return true;
				}
				stopWorker(worker, true, scenarioId);
				return true;
			} else {
				if (response instanceof ErrorMessage) {
				    handleTimeout();
					return false;
				}
				messageSender.reportStatus(resultMessage.getResultCode());
				logger.debug(TEC_S2);
				return false;
			}
		} else {
			// A first reply that is not a ResultMessage goes to processMessage, and the run fails.
			processMessage(response);
			return false;
		}
	}
	
	/**
	 * shutdownNow interrupts running tasks; an exception is logged rather than thrown.
	 */
	private void stopExecutor() {
	    try {
	        executor.shutdownNow();
	    } catch (Exception e) {
	        logger.error(TEC_S0, e);
	    }
	}
	
    private void shutdownExecutor() {
        try {
            executor.shutdown();
        } catch (Exception e) {
            logger.error(TEC_S1, e);
        }
    }
	
    /**
     * Only the first FileEntry of the message becomes a task, and each task gets its own
     * TransferListener. An empty file list only logs an error.
     */
    private void queueTransfers(LogWorker worker, ScenarioFileMessage fileMsg) {
        if (fileMsg.getFiles().size() > 0) {
            FileTransferTask task = createTask(new TransferListener(messageSender), worker, (FileEntry) fileMsg.getFiles().get(0));
            pendingTransfers.add(task);
            submitTask(task);
            if (!verbose) return;
        }
        logger.error(TEC_S10);
    }

    private void submitTask(FileTransferTask task) {
        try {
            // A task that arrives after the pool has shut down is cancelled and dropped from
            // pendingTransfers.
            if (this.executor.isShutdown() == false) {
                futures.add(this.executor.submit(task));
                if (!verbose) return;
            }
            task.cancel();
            pendingTransfers.remove(task);
        } catch (Exception e) {
            logger.error(TEC_S9, e);
        }
    }

    /**
     * A failed or cancelled task is logged, and the loop still waits on the remaining futures.
     */
    private void awaitFutures() {
        for (Future future : futures) {
            try {
                future.get();
            } catch (Exception e) {
                logger.error(TEC_S11, e);
            }
        }
    }

    /**
     * The timeout timer runs only while the blocking receive runs. If it fires first,
     * handleTimeout calls stop().
     */
    private BtsMessage receiveResponse() {
        TimerRegistry.getInstance().schedule(timeoutListener, LONG_TIMEOUT);
        this.waiting = true;
        BtsMessage response = connection.receiveFromBTS(scenarioId);
        this.waiting = false;
        TimerRegistry.getInstance().cancel(timeoutListener);		
        return response;
    }
	
	/**
	 * Lowers the worker's priority by one unless that would go below MIN_PRIORITY; for example 5
	 * becomes 4, while 1 stays 1. The worker is registered by weak reference under scenarioId
	 * before it starts.
	 */
	private LogWorker createWorker() {
		LogWorker worker = new LogWorker(messageSender, handle, label, connection.getBTSId(), compressed, fileFilter);
		int priority = worker.getPriority();
        if ((--priority) >= Thread.MIN_PRIORITY) {
            worker.setPriority(priority);
        }
		threadRefs.put(scenarioId, new WeakReference<LogWorker>(worker));
		worker.start();
		return worker;
	}
	
    /**
     * A negative idleCount absorbs one timeout by counting up toward zero. Otherwise the run
     * reports 68, sets received so stop() does not poll, and stops.
     */
    private void handleTimeout() {
        if (idleCount < 0) {
            idleCount++;
            if (!verbose) return;
        }
        idleCount = 0;
        messageSender.reportStatus(68);
        received = true;
        stop();
    }

    /**
     * Protected so a subclass can supply its own task type.
     */
    protected FileTransferTask createTask(FileTransferContext context, LogWorker worker, FileEntry file) {
        return new FileTransferTask(connection, file, worker, context, scenarioId, pollInterval);
    }
	
    /**
     * Returns true at once if the scenario never started or was already cancelled, so repeated
     * calls do nothing.
     */
    @Override
    public boolean stop() {
        if (!started) {
            return true;
        }
        if (!cancelled) {
            logger.debug(TEC_S6);
            cancelled = true;
        } else {
            logger.debug(TEC_S5);
            return true;
        }

        if (connection != null && messageSender != null) {
            // Polls once per second until the start response arrives or the BTS disconnects; an
            // interruption is logged and polling goes on.
            while (!received && connection.isBTSConnected()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ie) {
                    logger.debug(TEC_S7);
                }
            }
        } else {
            logger.debug(TEC_S8);
            return true;
        }

        // Finished tasks are dropped and the rest are cancelled. A stop request is sent when
        // nothing was pending, or also when tasks were pending if verbose is set.
        pendingTransfers.removeIf(FileTransferTask::isDone);
        if (!pendingTransfers.isEmpty()) {
            pendingTransfers.stream().forEach((task) -> {
                task.cancel();
            });
            if (verbose) {
                TechLogUtil.sendStopRequest(connection, scenarioId, "");
            }
        } else {
            TechLogUtil.sendStopRequest(connection, scenarioId, "");
        }
        // The pool is shut first, then requestAndWait and terminate run in that order.
        stopExecutor();
        requestAndWait();
        terminate();
        if (verbose) {
            logger.debug(TEC_S5);
        }
        return true;
    }
    
    private class TransferListener extends TransferCallback {
        
        /**
         * Counts rate reports between timer re-arms. Starting from 0, calls 1 to 61 raise it to
         * 61, and the 62nd call re-arms the timeout and resets it to 0.
         */
        private int ticks = 0;
        private static final int maxTicks = 60;
        private static final String progressMessage = "";

        public TransferListener(FileTransferContext ctx) {
            super(ctx);
        }

         @Override
        public void reportProgress(String fileName, long bytesRead) { 
             connection.sendToBTS(new KeepAliveMessage(scenarioId));
             messageSender.reportProgress(fileName, bytesRead);
         }
         
         @Override
        public void reportRate(String fileName, float rate) {
            if (!cancelled) {
                throttleProgress();
            }
        }
        
        private void throttleProgress() {
            if (ticks > maxTicks) {
                TimerRegistry.getInstance().cancel(timeoutListener);
                TimerRegistry.getInstance().schedule(timeoutListener, LONG_TIMEOUT);
                ticks = 0;
                logger.debug(progressMessage);
                if (!verbose) return;
            }
            ++ticks;
        }
        
        @Override
        public void reportStatus(int errorCode) {
            aborted = true;
            if (errorCode == -1) {
                stopExecutor();                
            }
            messageSender.reportStatus(errorCode);
        }

    }

}
