/*
 * Implements a Scenario that asks the BTS for files with a CommandMessage and downloads the files
 * its reply lists, reporting progress and per-file results to a ScenarioCallback. start() may
 * succeed once and hands the instance to a ScenarioRunner. sendAndReceive creates a scenario id,
 * sends the command and passes a ScenarioFileMessage reply to handleResponse. handleResponse
 * downloads eligible entries, sends back the list of downloaded paths and deletes the scenario. An
 * empty list with result code 27 is retried after a delay while attempts remain; stop() swaps in a
 * NoOpCallback, interrupts the current scenario and cancels running transfers.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioImpl;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Scenario-luokka for yksittäisen file transferin käsittelyyn.
 */

public class FileTransferScenario implements Scenario
{
	/**
	 * When true, the closing FileListMessage is built with btsId as well; otherwise it is built
	 * without it.
	 */
	public void setSendAll(boolean sendAll) {
		this.sendAll = sendAll;
	}

	private final Logger log;
	private final BtsConnection connection;
	private ScenarioCallback callback;
	private int btsId;
	private String fileName;
	private int fileType;
	private File localDirectory;
	/**
	 * Paths in the order transfers were queued; TransferListener pops the head on each finish or
	 * failure event, so events are matched to paths by that order.
	 */
	protected List<String> pendingNames;
	/**
	 * Gets the same paths as pendingNames; its head is popped on each transferStarted event.
	 */
	protected List<String> completedNames;
	/**
	 * Transfers in progress, kept so stop() can cancel them; copy-on-write lists let stop()
	 * iterate while entries are added or removed.
	 */
	private List<FileTransfer> activeTransfers;
	/**
	 * Replaced on each attempt; stop() interrupts whichever id was created last.
	 */
	private int scenarioId;
	/**
	 * Set from each ScenarioFileMessage; checked for 27 to decide on a retry and for 36 in
	 * TransferListener.
	 */
	private int resultCode;
	private boolean sendAll;

	private BtsMessage.NodeType nodeType;

	/**
	 * Kuinka monta kutsua yritetään (ainoastaan <class>CommandMessage<class/> kutsuille)
	 */
	private int maxAttempts;

	/**
	 * Kuinka monta kertaa ollaan yrittetty?
	 */
	private int attemptCount;

	/**
	 * Kuinka kauan (sekunteissa) odotetaan yritysten välillä?
	 */
	private int retryDelaySeconds;

	/**
	 * Kauanko odotetaan vastausta uusintayrityksissä
	 */
	int receiveTimeout;

	/**
	 * Set only to true within this class, so each instance can be started once.
	 */
	private boolean started;

	/**
	 * Defaults: fileType -1 builds the CommandMessage without a file type, and receiveTimeout -1
	 * makes retries use the one-argument receive. maxAttempts stays 0 unless the retry constructor
	 * is used, so no retry happens, because attemptCount is at least 1.
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId) {
		this.started	= false;
		this.fileName	= null;
		this.fileType	= -1;
		this.localDirectory	= null;
		this.nodeType	= BtsMessage.NodeType.BTS;
		this.receiveTimeout = -1;

		this.callback = callback;
		this.btsId = btsId;
		this.log = Logger.getLogger(this.getClass());

		this.connection = conn;

		this.pendingNames = new CopyOnWriteArrayList<String>();
		this.completedNames = new CopyOnWriteArrayList<String>();
		this.activeTransfers = new CopyOnWriteArrayList<FileTransfer>();
	}

	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId, BtsMessage.NodeType nodeType) {
		this(conn, callback, btsId);
		this.nodeType = nodeType;
	}

	/**
	 * The only constructor that sets maxAttempts and retryDelaySeconds; for example, maxAttempts 3
	 * allows the first send plus two retries (attemptCount 1 and 2 pass the check, 3 does not).
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId,
			BtsMessage.NodeType nodeType, int maxAttempts, int retryDelaySeconds) {

		this(conn, callback, btsId, nodeType);
		this.maxAttempts = maxAttempts;
		this.retryDelaySeconds = retryDelaySeconds;
	}

	/**
	 * receiveTimeout is used only for retries; the first sendAndReceive call gets its timeout from
	 * the caller.
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId, int receiveTimeout, BtsMessage.NodeType nodeType) {

		this(conn, callback, btsId, nodeType);
		this.receiveTimeout = receiveTimeout;
	}

	/**
	 * @param conn BtsConnection
	 * @param callback ScenarioCallback
	 * @param fileName String
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId, String fileName) {

		this(conn, callback, btsId);
		this.fileName = fileName;
	}

	/**
	 * @param conn BtsConnection
	 * @param callback ScenarioCallback
	 * @param fileName String
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId, String fileName, BtsMessage.NodeType nodeType) {

		this(conn, callback, btsId, fileName);
		this.nodeType = nodeType;
	}

	/**
	 * @param conn BtsConnection
	 * @param callback ScenarioCallback
	 * @param fileName String
	 * @param localDirectory File
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId, String fileName, File localDirectory) {
		this(conn, callback, btsId, fileName);
		this.localDirectory = localDirectory;
	}

	/**
	 * @param conn BtsConnection
	 * @param callback ScenarioCallback
	 * @param fileName String
	 * @param fileType int
	 */
	public FileTransferScenario(BtsConnection conn, ScenarioCallback callback, int btsId, String fileName, int fileType, int receiveTimeout) {

		this(conn, callback, btsId, fileName);
		this.fileType = fileType;
		this.receiveTimeout = receiveTimeout;
	}

	@Override
	public void start() {
		// A second start() logs and throws IllegalStateException, whether or not the first run has
		// finished.
		if (isStarted()) {
			log.debug(FileTransferScenario.MESSAGES[16]);
			throw new IllegalStateException(FileTransferScenario.MESSAGES[15]);
		}
		setStarted(true);
		ScenarioRunner scenarioRunner = new ScenarioRunner(this);
		scenarioRunner.start();
	}

	@Override
	public boolean stop() {
		FileTransfer transfer;
		Iterator<FileTransfer> iterator;
		// Jatkossa tulevat tapahtumat ohitetaan
		callback = new NoOpCallback();


		if (connection != null) {
			log.debug(FileTransferScenario.MESSAGES[5]);
			connection.interruptScenario(scenarioId);
		}

		// Tehdään sama niiden tiedostojen kanssa, jotka vielä nykyisellään transferoidaan

		if (!activeTransfers.isEmpty()) {

			log.debug(FileTransferScenario.MESSAGES[4]);

			// Cancels every listed transfer; because the callback was already swapped, any events
			// they raise reach the NoOpCallback instead of the original callback.
			for (iterator = activeTransfers.iterator(); iterator.hasNext();)
			{
				transfer = iterator.next();
				transfer.cancel();
			}
		}
		log.debug(FileTransferScenario.MESSAGES[6]);
		// Returns true on every path.
		return true;
	}



	private void setStarted(boolean started) {
		this.started = started;
	}

	protected boolean isStarted() {
		return this.started;
	}

	/**
	 * @return the nodeType
	 */
	public BtsMessage.NodeType getNodeType() {
		return nodeType;
	}

	/**
	 * @param nodeType the nodeType to set
	 */
	public void setNodeType(BtsMessage.NodeType nodeType) {
		this.nodeType = nodeType;
	}

	/**
	 * Käyttäen BtsConnection objektia, lähetä pyyntö BTS:lle ja käsittele vastaus sekä ftp latausoperaatiot
	 *
	 * @return Object
	 * @param backLogTimeout int
	 */
	protected Object sendAndReceive(int backLogTimeout) {

		Object oResult = null;
		BtsMessage btsMessage;
		CommandMessage command;

		// Snapshot mode skips the BTS entirely: status 85, result true, and attemptCount is left
		// unchanged.
		if (CoreAssetFactory.isSnapshotMode()){
			log.debug(FileTransferScenario.MESSAGES[3]);
			callback.setStatus(85);
			return Boolean.valueOf(true);
		}

		// Counted before the send, so the first call makes attemptCount 1 and the retry check
		// compares the number of sends made so far.
		attemptCount++;

		scenarioId = connection.createScenario();

		// Jos file type on määriteltynä, välitetään se parametreissä
		if (fileType != -1) {
			command = new CommandMessage(scenarioId, btsId, fileName, fileType, nodeType);
		}
		else {
			command = new CommandMessage(scenarioId, btsId, fileName, nodeType);
		}

		// A failed send sets status 37, deletes the scenario and returns null, unlike the false
		// returned for an ErrorMessage reply.
		if (!connection.sendToBTS(command)) {
			log.error(FileTransferScenario.MESSAGES[0]);
			callback.setStatus(37);
			connection.deleteScenario(scenarioId);
			return null;

		}
		else {
			btsMessage = null;

			// Select how to receive the message
			if (backLogTimeout > 0) {
				btsMessage = connection.receiveFromBTS(scenarioId, backLogTimeout);
			}
			else {
				btsMessage = connection.receiveFromBTS(scenarioId);
			}
			// If the accepted Bts message is one of the following
			if (btsMessage instanceof ErrorMessage) {

				log.debug(FileTransferScenario.MESSAGES[2]);
				connection.deleteScenario(scenarioId);
				callback.setStatus(68);

				oResult = Boolean.valueOf(false);
			}
			// ... or the expected response message
			else if (btsMessage instanceof ScenarioFileMessage) { // Valid ScenarioFileMesssage

				// The scenario is left open here; handleResponse deletes it on each of its paths.
				oResult = handleResponse(btsMessage);
			}
			// Unknown reply received
			else {
				log.error(FileTransferScenario.MESSAGES[1]);

				// Status 28 if the BTS link is still up, 87 if it is not; the result is null
				// either way.
				if (connection.isBTSConnected()) {
					callback.setStatus(28);
				}
				else {
					callback.setStatus(87);
				}

				connection.deleteScenario(scenarioId);
				oResult = null;
			}
		}

		return oResult;
	}

	/**
	 * Käsittelee ScenarioFileMessage-vastauksen ja lataa siinä luetellut tiedostot.
	 *
	 * @param btsMessage BtsMessage
	 */
	private Object handleResponse(BtsMessage btsMessage) {

		Object oResult = null;
		List entries = null;
		FileTransfer transfer = null;
		List<String> fileList = new ArrayList<String>();

		// Käy läpi tiedostot
		ScenarioFileMessage scenarioFileMessage = (ScenarioFileMessage)btsMessage;
		// Stored in the field so TransferListener and the retry check see the latest code.
		resultCode = scenarioFileMessage.getResultCode();
		entries = scenarioFileMessage.getEntries(); // Read all filenames

		if (entries.size() > 0) { // Käydään läpi filet, jos niitä on saatu

			// Only the first entry goes through ScenarioImpl.validateEntry.
			ScenarioImpl.validateEntry((FileEntry)entries.get(0));

			for (Iterator i = entries.iterator(); i.hasNext();){

				FileEntry fileEntry = (FileEntry)i.next();

				String filename = new String(fileEntry.getRawName());

				// Download the selected files
				if (!fileEntry.getType().equalsIgnoreCase(FileTransferScenario.MESSAGES[9])) {
					if (fileEntry.getState().equalsIgnoreCase(FileTransferScenario.MESSAGES[13])) {
						callback.fileFailed(fileEntry.getPath());
						continue;
					}

					if (filename.equalsIgnoreCase(FileTransferScenario.MESSAGES[10])) {
						callback.fileFailed(fileEntry.getPath());
						continue;
					}

					if (fileEntry.getPath().equalsIgnoreCase(FileTransferScenario.MESSAGES[8])) {
						callback.fileFailed(fileEntry.getPath());
						continue;
					}

					transfer = connection.getFileTransferFactory().createTransfer();
					transfer.setEntry(fileEntry);

					if(localDirectory != null){ // Jos tähän on määritelty local directory, niin käytä sitä
						File file = new File(fileEntry.getPath());
						// Only the last path component is kept; for example, path a/b/log.txt with
						// directory /tmp gives /tmp/log.txt.
						transfer.setLocalPath(new File(this.localDirectory, file.getName()).getPath());
					}

					try {
						// Both queues get the path before transfer() so the listener events fired
						// for it can find it.
						pendingNames.add(fileEntry.getPath());
						completedNames.add(fileEntry.getPath());
						activeTransfers.add(transfer);
						transfer.transfer(new TransferListener());
						activeTransfers.remove(transfer);
						// Only paths whose transfer returned without an exception go into the
						// closing FileListMessage.
						fileList.add(fileEntry.getPath());
					}
					catch (FileTransferException e) {
						// Removes the queued path by value so later events stay aligned; any code
						// other than 404 also reports the file as failed.
						pendingNames.remove(fileEntry.getPath());
						completedNames.remove(fileEntry.getPath());

						if (e.getCode()  != 404) {
							callback.fileFailed(fileEntry.getPath());
						}
					}
				}else{
					callback.fileFailed(fileEntry.getPath());
				}
			}


			if (sendAll) {
				connection.sendToBTS(new FileListMessage(scenarioId, fileList, btsId));
			} else {
				connection.sendToBTS(new FileListMessage(scenarioId, fileList));
			}
			// Waits for one reply with a 3000 timeout and ignores it, then deletes the scenario
			// and signals finished.
			connection.receiveFromBTS(scenarioId, 3000L);
			connection.deleteScenario(scenarioId);
			callback.finished();
			oResult = Boolean.valueOf(true);
		}
		else {

			// With no entries, the scenario is deleted first and any retry creates a fresh one.
			connection.deleteScenario(scenarioId);

			if(resultCode == 27 && attemptCount < maxAttempts){

				log.debug(FileTransferScenario.MESSAGES[11] + retryDelaySeconds + FileTransferScenario.MESSAGES[7] + attemptCount);

				try {
					synchronized(this){
						// Waits retryDelaySeconds converted to milliseconds, for example 5 becomes
						// 5000, on this object's monitor; an interrupt is logged and the retry
						// still follows.
						this.wait(retryDelaySeconds * 1000);
					}
				} catch (InterruptedException e) {
					log.error(FileTransferScenario.MESSAGES[12] + btsId);
				}

				// Retries use receiveTimeout, not the caller's original backLogTimeout; the
				// recursion returns the last attempt's result.
				return sendAndReceive(receiveTimeout);

			}else{
				log.error(FileTransferScenario.MESSAGES[14]);
				// Status 66 and false when the code isn't 27 or the attempts are used up.
				callback.setStatus(66);
				return Boolean.valueOf(false);
			}
		}

		return oResult;
	}

	/**
	 * Välittää siirron tapahtumat callbackille
	 */
	private class TransferListener extends FileTransferAdapter {

		@Override
		public void statusChanged(int value) {
			callback.setStatus(value);
		}

		@Override
		public void transferFailed(String fileName) {
			// Ignores fileName and reports the head of pendingNames.
			callback.fileFailed(pendingNames.remove(0));
		}

		@Override
		public void transferStarted(String fileName, long size) {
			// Pops completedNames, so started events use their own queue, separate from finish and
			// failure events.
			callback.fileStarted(completedNames.remove(0));
		}

		@Override
		public void transferFinished(String filename) {
			// 36 reports a plain fileFinished; any other resultCode is passed along with the file.
			if(resultCode == 36){
				callback.fileFinished(filename, pendingNames.remove(0));
			}else {
				callback.fileFinishedWithResult(filename, pendingNames.remove(0), resultCode);
			}
		}
	}

	private static final String[] MESSAGES;
	static {
		final String encodedStrings[] = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		final String decodedStrings[] = new String[17];
		// Each of the 17 strings is XORed character by character with key[j % 5] and interned; the
		// class reads the array by constant index.
		char key[] = { 56, 2, 94, 86, 72 };

		for (int counter = 0; counter < decodedStrings.length; counter++) {
			char chars[] = encodedStrings[counter].toCharArray();

			for (int j = 0; chars.length > j; j++) {
				chars[j] = (char)(chars[j] ^ key[j % 5]);
			}
			decodedStrings[counter] = new String(chars).intern();
		}
		MESSAGES = decodedStrings;
	}
}
