/*
 * Runs one SFP data monitoring session on a BtsConnection and reports its progress to an
 * SfpDataMonitoringListener. start refuses to run twice or in snapshot mode, marks the scenario
 * running and hands off to an OpenScenarioTask. openScenario creates a scenario id, subscribes
 * this object for notifications and sends the start request. While subscribed, SFP data
 * notifications are passed to the listener. stop hands off to a StopRequestTask; sendStopRequest
 * waits for the reply and tears the session down only when it succeeds. The running flag is the
 * state these threads share.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.SfpDataNotificationMessage;
import com.nokia.em.bts.coreasset.message.SfpMonitoringStartRequest;
import com.nokia.em.bts.coreasset.message.SfpMonitoringStopRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.ConnectionListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * The scenario implementation for SfpDataMonitoring. 
 */
public class SfpDataMonitoringScenario implements Scenario, ConnectionListener {

    /**
     * This static flag is shared by all instances. While it is true, each constructor raises
     * CoreAssetFactory.usageCount.
     */
    public static boolean debugEnabled;
    public SfpDataMonitoringScenario(BtsConnection connection, SfpDataMonitoringListener listener) {
        // The two-argument constructor targets the BTS node; the three-argument one replaces this
        // after delegating here.
        this.target = BtsMessage.NodeType.BTS;
        this.connection = connection;
        this.listener = listener;
        logger = Logger.getLogger(getClass());

        this.running = false;
        if (debugEnabled) {
            CoreAssetFactory.usageCount ++;
        }
    }

    public SfpDataMonitoringScenario(BtsConnection connection, SfpDataMonitoringListener listener, BtsMessage.NodeType target) {
        this(connection, listener);
        this.target = target;
    }

    /**
     * Starts the scenario.
     */
    @Override
    public void start() {
        boolean flag = debugEnabled;
        // A second start while running throws IllegalStateException. Snapshot mode reports
        // startFailed(85) without marking the scenario running.
        if (isRunning()) {
            throw new IllegalStateException(strings[0]);
        }

        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(strings[1]);
            listener.startFailed(85);
            return;
        }
        // The flag is set before the task starts, so a start call made while the task is pending
        // is rejected.
        setRunning(true);
        new OpenScenarioTask(this).start();
        // With a zero counter the flag stays as it was; otherwise it becomes the opposite of its
        // value on entry.
        if (CoreAssetFactory.usageCount == 0) {
            return;
        }
        // the shared flag flips once the usage counter has been raised
        debugEnabled = !flag;
    }

    /**
     * Unsubscribes from the notifications.
     */
    public void unsubscribe() {
        connection.unsubscribeNotification(this);
    }

    /**
     * Launches the asynchronous task.
     * @return true in any case
     */
    @Override
    public boolean stop() {
        // Returns at once, before any reply arrives. Success or failure reaches the listener
        // through stopped or stopFailed.
        new StopRequestTask(this).start();
        return true;
    }

    /**
     * Reserves scenario resources.
     */
    protected void openScenario() {
        // Open scenario from the master
        scenarioId = connection.createScenario();

        // Register for notifications
        connection.subscribeNotification(this);

        // Send the start request.
        sendStartRequest();
    }

    private void sendStartRequest() {
        SfpMonitoringStartRequest request = new SfpMonitoringStartRequest(scenarioId, target);
        connection.sendToBTS(request);
        // Blocks for up to 60000 ms waiting for a reply for this scenario id.
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof ErrorMessage) {
            // error message
            listener.startFailed(68);
        } else if (response instanceof ResultMessage) {
            // result message
            ResultMessage result = (ResultMessage) response;
            if (result.isSuccess()) {
                // result received
                listener.started();
                // On success the method returns early and leaves the subscription and the scenario
                // open, so notifications keep arriving until a stop succeeds.
                return;
            } else {
                // BTS reported failure
                listener.startFailed(result.getErrorCode());
            }
        } else {
            // unexpected or missing response
            if (response != null) {
                // When no message comes back the listener gets no callback, but the cleanup below
                // still runs.
                listener.startFailed(28);
            }
        }
        // failure
        connection.unsubscribeNotification(this);
        // Every failure path, whether error, failure result, unexpected or no message, reaches
        // this cleanup. It clears the running flag, so start can be called again.
        connection.deleteScenario(scenarioId);
        setRunning(false);
    }

    final void sendStopRequest() {
        // Stopping arunning SfpMonitoring scenario
        connection.clearPreviousResponse(scenarioId);
        SfpMonitoringStopRequest request = new SfpMonitoringStopRequest(scenarioId, target);
        connection.sendToBTS(request);

        // Wait response
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof ResultMessage) {
            // result message
            ResultMessage result = (ResultMessage) response;
            // Unsubscribing, deleting the scenario and clearing the running flag happen only on a
            // successful result.
            if (result.isSuccess()) {
                // Notify the listener
                listener.stopped();

                // Scenario stopped
                setRunning(false);

                // Unregister from notifications
                connection.unsubscribeNotification(this);

                // Delete the scenario
                connection.deleteScenario(scenarioId);
            } else {
                // A failed stop leaves the scenario running, subscribed and allocated, so stop may
                // be tried again.
                listener.stopFailed(result.getErrorCode());
            }
        } else if (response instanceof ErrorMessage) {
            listener.stopFailed(68);
        } else {
            // No message means nothing is reported and no state changes.
            if (response != null) {
                listener.stopFailed(28);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void btsNotificationReceived(BtsMessage message) {
        // Other message types that reach this listener are ignored.
        if (message instanceof SfpDataNotificationMessage) {
            Node node = ((SfpDataNotificationMessage) message).getNode();
            listener.notificationReceived(new SfpDataNotification(node));
        }
    }

    private SfpDataMonitoringListener listener;

    private BtsConnection connection;

    private int scenarioId;

    private BtsMessage.NodeType target;

    private Logger logger;

    private boolean running;

    /**
     * Synchronized so that a change to running made on one thread is seen by the other threads
     * that read it.
     */
    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    private synchronized boolean isRunning() {
        return this.running;

    }

    private static final String[] strings;
    static {
        // XOR-decoded at class load
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
