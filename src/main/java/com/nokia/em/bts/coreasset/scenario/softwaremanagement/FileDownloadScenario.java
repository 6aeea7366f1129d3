/*
 * Runs one file download to a remote node over a BtsConnection. start() hands the work to a
 * TransferTask, which runs transferFile: it prepares a local file transfer, sends a
 * FileDownloadRequest holding the local address and credentials, and reads progress messages until
 * a final state arrives. Each outcome goes to the FileTransferContext and the ResultHandler.
 * stop() picks a cancel path from the shared started, transferring, acknowledged and aborted
 * flags: a remote cancel before start, a local abort before the request is sent, or a remote
 * cancel with a 60-second wait during a transfer. start() may run once per instance.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.FileDownloadRequest;
import com.nokia.em.bts.coreasset.message.FloatValueMessage;
import com.nokia.em.bts.coreasset.message.CancelDownloadRequest;
import com.nokia.em.bts.coreasset.message.AssetStateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer2;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import java.io.File;

import org.apache.log4j.Logger;

public class FileDownloadScenario implements Scenario
{
    /**
     * Uses a DefaultResultHandler and keeps the BTS node type set by the main constructor.
     */
    public FileDownloadScenario(BtsConnection connection, FileTransferContext transferListener, File file, boolean replace)
    {
        this(connection, transferListener, new DefaultResultHandler(), file, replace);
    }
    
    /**
     * The node type is assigned after delegation, so it replaces the BTS default.
     */
    public FileDownloadScenario(BtsConnection connection, FileTransferContext transferListener, File file, 
    		boolean replace, NodeType nodeType)
    {
        this(connection, transferListener, new DefaultResultHandler(), file, replace);
        mode = nodeType;
    }

    /**
     * Every flag starts false and mode starts as BTS; the other constructors delegate here and may
     * overwrite mode afterwards.
     */
    public FileDownloadScenario(BtsConnection connection, FileTransferContext transferListener, 
            ResultHandler resultHandler, File file, boolean replace)
    {
        started = false;
        transferring = false;
        aborted = false;
        mode = NodeType.BTS;
        log = Logger.getLogger(getClass());
        this.connection = connection;
        this.transferListener = transferListener;
        this.resultHandler = resultHandler;
        this.file = file;
        this.replace = replace;
        acknowledged = false;
    }
    
    public FileDownloadScenario(BtsConnection connection, FileTransferContext transferListener, 
            ResultHandler resultHandler, File file, boolean replace, NodeType nodeType)
    {
    	this(connection, transferListener, resultHandler, file, replace);
        
        mode = nodeType;
        
    }

    /**
     * A second call throws IllegalStateException. The outcome reaches the caller only through the
     * listener and the result handler, never through this method.
     */
    @Override
    public void start()
    {
        if(started)
        {
            throw new IllegalStateException(strings[0]);
        } else
        {
            started = true;
            acknowledged = false;
            (new TransferTask()).start();
            return;
        }
    }

    /**
     * Always returns true: the value means a cancel path was chosen, not that the cancel worked.
     * The result is reported later through the listener.
     */
    @Override
    public boolean stop()
    {
        log.debug(strings[4]);
        
        // In snapshot mode the cancel is reported at once and nothing is sent to the node.
        if (CoreAssetFactory.isSnapshotMode()) {
        	if (this.transferListener != null) {
        		this.transferListener.transferCancelled();
        	}

            log.debug(strings[5]);
        	
        	return true;
        }
        
        // Before start there is no download scenario, so VerifyTask sends a stand-alone cancel
        // request and reports its reply.
        if(!started)
        {
            log.debug(strings[8]);
            (new FileDownloadScenario.VerifyTask()).start();
            return true;
        }
        // Set before the transferring check, so a transferFile that has not sent its request yet
        // sees the flag and gives up.
        aborted = true;
        if(!transferring)
        {
	        // The transfer is null until transferFile reaches createFileTransfer, so stopping it
	        // is skipped before then.
	        if (this.transfer != null) {
	        	this.transfer.stop();
	        }
	        
	        log.debug(strings[7]);
            return true;
        }
        // The request was sent but the node has not accepted it yet; a warning is logged and the
        // cancel is still sent.
        if(!acknowledged)
            log.warn(strings[6]);
        (new FileDownloadScenario.WaitForRemoteTask()).start();
        return true;
    }

    /**
     * Opens its own scenario id, sends a cancel, waits for one reply with no timeout argument, and
     * deletes the id before reading the reply. Success calls transferCancelled and returns TRUE. A
     * failed ResultMessage gives cancelFailed(302). Any other reply, including null, gives
     * cancelFailed(28).
     */
    public Object verifyRemote()
    {
        int scenarioId = connection.createScenario();
        CancelDownloadRequest scenarioRequest = new CancelDownloadRequest(scenarioId, mode);
        connection.sendToBTS(scenarioRequest);
        com.nokia.em.bts.rp.master.message.BtsMessage response = connection.receiveFromBTS(scenarioId);
        connection.deleteScenario(scenarioId);
        if(response instanceof ResultMessage)
        {
            ResultMessage result = (ResultMessage)response;
            if(result.isSuccess())
            {
                log.debug(strings[1]);
                transferListener.transferCancelled();
                return Boolean.valueOf(true);
            }
            log.debug(strings[2]);
            transferListener.cancelFailed(302);
            return Boolean.valueOf(false);
        } else
        {
            log.debug(strings[3]);
            transferListener.cancelFailed(28);
            return Boolean.valueOf(false);
        }
    }

    /**
     * Same exchange as verifyRemote, but the wait is capped at 60000 ms. Success only sets
     * aborted: transferFile later sees the flag when the final AssetStateMessage arrives and calls
     * transferCancelled. A failed result forwards the node's error code, and ErrorMessage gives
     * 68. A null or other reply reports nothing. Always returns TRUE.
     */
    public Object waitForRemote()
    {
        int scenarioId = connection.createScenario();
        CancelDownloadRequest scenarioRequest = new CancelDownloadRequest(scenarioId, mode);
        connection.sendToBTS(scenarioRequest);
        com.nokia.em.bts.rp.master.message.BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        connection.deleteScenario(scenarioId);
        if(response instanceof ResultMessage)
        {
            ResultMessage resultMessage = (ResultMessage)response;
            if(resultMessage.isSuccess())
                aborted = true;
            else
                transferListener.cancelFailed(resultMessage.getErrorCode());
        } else
        if(response instanceof ErrorMessage)
            transferListener.cancelFailed(68);
        return Boolean.valueOf(true);
    }

    public Object transferFile()
    {
        String localIP = connection.getLocalIPAddress();
        
		// Snapshot mode reports transferFailed(85) before any scenario or transfer exists; the
		// primitive true is autoboxed to Boolean.
		if (CoreAssetFactory.isSnapshotMode()) {
	        log.debug(strings[17]);
	
	    	this.transferListener.transferFailed(85);
	    	
	    	return true;
		}
	    
        // Every return path below deletes this scenario id.
        scenarioId = connection.createScenario();
        transfer = connection.getFileTransferFactory().createFileTransfer();
        // The transfer serves the file's parent directory, so the entry names the file by its bare
        // name, with the local IP and the transfer's credentials.
        transfer.prepare(transferListener, file.getParent());
        FileEntry entry = new FileEntry(file.getName(), localIP, transfer.getUserName(), transfer.getPassword().toCharArray());
        try
        {
            // The port is appended only when it is not 21: with port 2121, an address A becomes
            // "A:2121". If getPort throws, the scenario is deleted and transferFailed(300) is
            // reported.
            int port = transfer.getPort();
            if(port != 21)
                entry.setAddress((new StringBuilder(String.valueOf(entry.getAddress()))).append(":").append(port).toString());
        }
        catch(Exception ex)
        {
            connection.deleteScenario(scenarioId);
            transferListener.transferFailed(300);
            return Boolean.valueOf(false);
        }
        // This is the last point where a cancel can be honoured without contacting the node. It
        // waits one second before cleanup, and an interrupt is only logged.
        if(aborted)
        {
            log.debug(strings[12]);
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException ex)
            {
                log.debug(strings[13]);
            }
            connection.deleteScenario(scenarioId);
            transfer.stop();
            transferListener.transferCancelled();
            return Boolean.valueOf(true);
        }
        FileDownloadRequest fileTransferRequest = new FileDownloadRequest(scenarioId, replace, entry, mode);
        // Set before the send, so a stop() from here on takes the remote-cancel path.
        transferring = true;
        connection.sendToBTS(fileTransferRequest);
        // The first reply answers the request itself, accepting or refusing it.
        BtsMessage response = connection.receiveFromBTS(scenarioId);
        if(response instanceof ResultMessage)
        {
            ResultMessage result = (ResultMessage)response;
            if(result.isSuccess())
            {
                acknowledged = true;
                transferListener.transferStarted();
                // TypedNodeMessage feeds fileProgress and FloatValueMessage feeds progressChanged.
                // Any other message, including null, ends the loop and is handled below.
                do
                {
                    response = connection.receiveFromBTS(scenarioId);
                    if(response instanceof com.nokia.em.bts.coreasset.message.TypedNodeMessage)
                    {
                        com.nokia.em.bts.coreasset.message.TypedNodeMessage tnm = (com.nokia.em.bts.coreasset.message.TypedNodeMessage)response;
                        transferListener.fileProgress(tnm.getValue(), tnm.getCurrent(), tnm.getTotal());
                        continue;
                    }
                    if(response instanceof FloatValueMessage)
                    {
                        FloatValueMessage fvm = (FloatValueMessage)response;
                        transferListener.progressChanged(fvm.getValue());
                        continue;
                    }
                    break;
                } while(true);
                // A final state arrives. Cleanup comes first, then the handler gets the state. Its
                // exceptions are logged so the listener is still told. On this path the handler is
                // called again by TransferTask with the returned Boolean.
                if(response instanceof AssetStateMessage)
                {
                    connection.deleteScenario(scenarioId);
                    transfer.stop();
                    AssetStateMessage assetStateMessage = (AssetStateMessage)response;
                    try
                    {
                        resultHandler.handleResult(assetStateMessage.getState());
                    }
                    catch(Exception e)
                    {
                        log.error(strings[11], e);
                    }
                    // Only kind 36 counts as completion; it returns TRUE.
                    if(assetStateMessage.getKind() == 36)
                    {
                        try
                        {
                            transferListener.transferCompleted(file.toString());
                        }
                        catch(Exception e)
                        {
                            log.error(strings[14], e);
                        }
                        return Boolean.valueOf(true);
                    }
                    // aborted is true after stop() or a successful waitForRemote, so the end is
                    // reported as a cancel. Otherwise it is reported as transferRejected(301) with
                    // the node's label. Both return FALSE.
                    if(aborted)
                    {
                        try
                        {
                            transferListener.transferCancelled();
                            return Boolean.valueOf(false);
                        }
                        catch(Exception e)
                        {
                            log.error(strings[15], e);
                        }
                    } else
                    {
                        try
                        {
                            transferListener.transferRejected(301, assetStateMessage.getLabel());
                        }
                        catch(Exception e)
                        {
                            log.error(strings[16], e);
                        }
                    }
                    return Boolean.valueOf(false);
                }
                connection.deleteScenario(scenarioId);
                transfer.stop();
                // An unexpected message type gives transferFailed(28) and its class is logged; a
                // null reply gives transferFailed(110).
                if(response != null)
                {
                    transferListener.transferFailed(28);
                    log.error((new StringBuilder(strings[9])).append(response.getClass()).append(strings[10]).toString());
                } else
                {
                    transferListener.transferFailed(110);
                    log.error(strings[20]);
                }
                return Boolean.valueOf(false);
            }
            // The node refused the request, and its own error code goes to requestRejected.
            transfer.stop();
            log.debug((new StringBuilder(strings[18])).append(result.getDescription()).toString());
            transferListener.requestRejected(result.getErrorCode());
            connection.deleteScenario(scenarioId);
            return Boolean.valueOf(true);
        }
        // The first reply was not a ResultMessage; the same 28/110 split applies as for an
        // unexpected final message.
        transfer.stop();
        if(response != null)
        {
            transferListener.transferFailed(28);
            log.error((new StringBuilder(strings[19])).append(response.getClass()).append(strings[21]).toString());
        } else
        {
            transferListener.transferFailed(110);
            log.error(strings[22]);
        }
        connection.deleteScenario(scenarioId);
        return Boolean.valueOf(true);
    }
    
    public NodeType getMode() {
		return mode;
	}

	/**
	 * Read when each request is built, so a change affects only requests created afterwards.
	 */
	public void setMode(NodeType mode) {
		this.mode = mode;
	}

    /**
     * Runs transferFile and passes its Boolean to the result handler.
     */
    private class TransferTask extends AsyncTask
    {

        @Override
        protected Object doInBackground()
        {
            Object result = FileDownloadScenario.this.transferFile();
            FileDownloadScenario.this.resultHandler.handleResult(result);
            return null;
        }

        TransferTask()
        {
        }
    }

    /**
     * Runs waitForRemote, which always gives TRUE, and passes the result to the result handler.
     */
    private class WaitForRemoteTask extends AsyncTask
    {

        @Override
        protected Object doInBackground()
        {
            Object result = FileDownloadScenario.this.waitForRemote();
            FileDownloadScenario.this.resultHandler.handleResult(result);
            return null;
        }

        WaitForRemoteTask()
        {
        }
    }

    /**
     * Runs verifyRemote for a stop() that came before start.
     */
    private class VerifyTask extends AsyncTask
    {

        @Override
        protected Object doInBackground()
        {
            Object result = FileDownloadScenario.this.verifyRemote();
            FileDownloadScenario.this.resultHandler.handleResult(result);
            return null;
        }

        VerifyTask()
        {
        }
    }


    /**
     * True once the node accepts the download request; stop() uses it only to choose the warning.
     */
    private boolean acknowledged;
    /**
     * Set by stop() or by a successful waitForRemote, and read by transferFile before sending and
     * after the final state.
     */
    private boolean aborted;
    private FileTransferContext transferListener;
    /**
     * Used only by the download exchange; each cancel exchange opens its own local id.
     */
    private int scenarioId;
    private BtsConnection connection;
    private boolean started;
    private File file;
    private boolean replace;
    /**
     * Becomes true just before the download request is sent, and is never reset.
     */
    private boolean transferring;
    private ResultHandler resultHandler;
    /**
     * Null until transferFile creates it; stop() and every exit path of transferFile stop it.
     */
    private FileTransfer2 transfer;
    private Logger log;
    
    // Defaults to BTS type
    private NodeType mode;

    /**
     * Log and exception texts, looked up by index across the class and unmasked once at class
     * load.
     */
    private static final String strings[];
    static {
        // Each entry is XOR-masked with a repeating five-character key
        String tmp[] = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[tmp.length];
        // Each entry is unmasked into the same index, so the positions in tmp match the indexes
        // used in the code.
        for(int i = 0; i < tmp.length; i++) {
        	strings[i] = unmask(tmp[i]);
        }
    }
    
    /**
     * Each character is XORed with the key in slot i % 5, so the sixth character reuses the first
     * slot. The result is interned, so equal texts share one instance.
     */
    private static String unmask(String input) {
    	char[] arr = input.toCharArray();
    	
    	for (int i = 0; i < arr.length; i++) {
    		int key;
		    switch (i % 5) {
		    	case 0: key = 122; break;
		    	case 1: key = 122; break;
		    	case 2: key = 76; break;
		    	case 3: key = 13; break;
		    	default: key = 71; break;
		    }
		    arr[i] = (char)(arr[i] ^ key);
    	}
    	
    	return new String(arr).intern();
    }
}
