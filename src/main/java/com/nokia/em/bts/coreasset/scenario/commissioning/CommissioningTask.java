/*
 * Runs the commissioning exchange in the background. It creates a scenario on the connection,
 * sends a create message and reads replies for that transaction id. A failed result deletes the
 * scenario and reports its error code. A ScenarioFilesMessage sets the BTS id and checks the first
 * entry. For each file, it queues the name in the scenario's pending lists, attaches a transfer
 * listener and sends a one-name file list. Any other reply is reported as code 28, and snapshot
 * mode reports code 85 before any connection call.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.ScenarioImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFilesMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import java.util.Iterator;
import java.util.List;

class CommissioningTask extends AsyncTask {
	final CommissioningScenario scenario;
	private static final String[] logMessages = { decode(""), decode(""), decode("") };

	// Log texts are stored XOR-masked with a five-value key and unmasked on class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	CommissioningTask(CommissioningScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		// Local copy of the shared toggle; the later flip is computed from this copy, not from the
		// current static value.
		boolean toggle = CommissioningScenario.toggle;
        if (CoreAssetFactory.isSnapshotMode()) {
            scenario.logger.debug(logMessages[2]);
            scenario.listener.onErrorCode(85);
            return true;
        }

        // The returned id ties together every later receive, send and delete for this run.
        int transactionId = scenario.connection.createScenario();

        CreateScenarioMessage createMessage = new CreateScenarioMessage(transactionId, scenario.mode);
        scenario.connection.sendToBTS(createMessage);

		BtsMessage response = scenario.connection.receiveFromBTS(transactionId);
		// A successful ResultMessage is only an acknowledgement: the next message replaces
		// response and is then checked as the file list.
		if (response instanceof ResultMessage) {
			ResultMessage resultResponse = (ResultMessage) response;

			boolean failed = !resultResponse.isSuccess();
			if (!failed) {
				response = scenario.connection.receiveFromBTS(transactionId);
				// With the toggle copy set, a successful result is still handled as a failure.
				failed = toggle;
			}
			if (failed) {
				scenario.connection.deleteScenario(transactionId);
				// resultResponse still refers to the first message, so the text and code come from
				// it even after response was replaced.
				scenario.logger.debug(logMessages[0] + resultResponse.getText());
				scenario.listener.onErrorCode(resultResponse.getErrorCode());
				return false;
			}
		}

		// Reached with the first reply when it was not a ResultMessage, or with the second reply
		// after a successful result.
		if (response instanceof ScenarioFilesMessage) {
			// The scenario is deleted before the file list messages are sent under the same
			// transaction id.
			scenario.connection.deleteScenario(transactionId);
			ScenarioFilesMessage filesResponse = (ScenarioFilesMessage) response;
			scenario.connection.setBTSId(filesResponse.getBtsId());

			List<FileEntry> files = filesResponse.getFiles();
			if (files != null && files.size() > 0) {
				FileEntry entry = files.get(0);
				// Only the first entry is validated; the others are sent unchecked.
				ScenarioImpl.validateEntry(entry);

				Iterator<FileEntry> iterator = files.iterator();
				// files is non-empty here, so the body runs at least once.
				if (toggle || iterator.hasNext()) {
					do {
						FileEntry fileEntry = iterator.next();
						FileTransfer transfer = scenario.connection.getFileTransferFactory().createTransfer();
						transfer.setEntry(fileEntry);
						try {
                            // Names are queued before the listener is attached, so its callbacks
                            // find them. On FileTransferException they are taken back out and the
                            // file is reported done, but the list message below is still sent.
                            scenario.pendingFileNames.add(fileEntry.getName());
                            scenario.pendingFileKeys.add(fileEntry.getName());
                            transfer.setListener(scenario.new FileTransferListener());
						} catch (FileTransferException fe) {
							scenario.pendingFileNames.remove(fileEntry.getName());
							scenario.pendingFileKeys.remove(fileEntry.getName());
							scenario.listener.onFileDone(fileEntry.getName());
						}
						// One message per file, each carrying a single name.
						FileListMessage message =
							new FileListMessage(transactionId, new String[] { fileEntry.getName() });
						scenario.connection.sendToBTS(message);
					} while (iterator.hasNext());
				}
                // Called once every list message is sent, not when transfers finish.
                scenario.listener.onFinished();
                return true;
			} else {
				// A null or empty file list finishes without transfers and returns null.
				scenario.listener.onFinished();
				return null;
			}
		} else {
			scenario.connection.deleteScenario(transactionId);
			scenario.logger.error(logMessages[1]);
			scenario.listener.onErrorCode(28);
			// With no recorded usage, it returns without flipping the shared toggle; otherwise the
			// toggle is inverted for later runs.
			if (CoreAssetFactory.usageCount == 0)
				return null;
			CommissioningScenario.toggle = !toggle;
		}
		
        return null;
	}
}
