/*
 * Runs a commissioning exchange on a background task and passes file-transfer callbacks on to a
 * CommissioningListener. The constructor stores the listener and connection and creates two
 * pending-name lists. CommissioningTask fills these lists as it queues each file, and the inner
 * FileTransferListener drains them as transfers report back. start launches the task, while stop
 * only logs and reports true. The static toggle is read in the constructor, and when it is set,
 * the shared usage counter in CoreAssetFactory is incremented.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class CommissioningScenario implements Scenario {
	final CommissioningListener listener;
	final Logger logger;
	final BtsConnection connection;
	/**
	 * Used in FIFO order: completion and failure callbacks remove the head entry, whatever file
	 * name the callback carries.
	 */
	protected List<String> pendingFileNames;
	/**
	 * Removed by name on the first progress event, so onFileSent fires once per queued name.
	 */
	protected List<String> pendingFileKeys;
	BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
	
	/**
	 * Shared by all instances and flipped by CommissioningTask after an unexpected response.
	 */
	public static boolean toggle;
	private static final String logMessage = decode("");

	// Log texts are stored XOR-masked with a five-value key and unmasked on class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

    @Override
    public boolean stop() {
        logger.debug(logMessage);
        return true;
    }

	public CommissioningScenario(CommissioningListener listener, BtsConnection connection) {
		// Read once here, so a later flip does not change how this instance was counted.
		boolean countUsage = toggle;
		this.listener = listener;
		this.logger = Logger.getLogger(getClass());
		this.connection = connection;
		// The background task adds to these lists and the transfer callbacks remove from them, so
		// copy-on-write lists keep each access consistent without extra locking.
		pendingFileNames = new CopyOnWriteArrayList<String>();
		pendingFileKeys = new CopyOnWriteArrayList<String>();
		if (countUsage) {
			CoreAssetFactory.usageCount++;
		}
	}
	
	public CommissioningScenario(CommissioningListener listener, BtsConnection connection, BtsMessage.NodeType mode) {
		this(listener, connection);
		// Set after the delegated constructor, replacing the BTS default.
		this.mode = mode;
	}
	
	@Override
	public void start() {
		new CommissioningTask(this).start();
	}
	
	class FileTransferListener extends FileTransferAdapter {
		@Override
		public void onTransferComplete(String fileName) {
			// If nothing is pending, remove(0) throws IndexOutOfBoundsException.
			listener.onFileDone(pendingFileNames.remove(0));
		}

		@Override
		public void onTransferProgress(String fileName, long remaining) {
			// For example, two progress events for "a.bin": the first removes the key and reports
			// it, and the second finds nothing and reports nothing.
			if (pendingFileKeys.remove(fileName)) {
				listener.onFileSent(fileName);
			}
		}

		@Override
		public void onTransferFailed(String fileName) {
			// Reports both the callback's file name and the head pending name, which may differ.
			listener.onFileFailed(fileName, pendingFileNames.remove(0));
		}

	}
}
