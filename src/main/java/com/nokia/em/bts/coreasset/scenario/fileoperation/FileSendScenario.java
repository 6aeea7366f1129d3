/*
 * Sends a local file to a BTS node through a scenario. The file is copied into a timestamped
 * temporary directory, a file transfer is opened on the source file's directory, a
 * ScenarioFileMessage tells the node where to fetch it, and the reply is turned into a success or
 * failure call on the OperationCallback. The work runs on a TransferTask that start creates; that
 * task stores the temporary copy in tempFile, which SnapshotSaver later copies when a snapshot is
 * saved. SnapshotSaver is registered only by constructors given a snapshot id, a subdirectory and
 * a file name, and in snapshot mode nothing is sent at all.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer2;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.data.SnapshotSaveRequest;
import com.nokia.em.poseidon.util.TempFileProtectService;
import com.nokia.em.poseidon.util.file.FileCopier;

public class FileSendScenario implements Scenario {

    final Logger logger = Logger.getLogger(this.getClass());
    final BtsConnection connection;
    /**
     * Passed unchanged into the ScenarioFileMessage.
     */
    int operationCode;
    final OperationCallback listener;
    String sourcePath;
    /**
     * Decides whether the message carries an Adler-32 checksum; it is ignored when transferMode is
     * set.
     */
    boolean checksumRequired;
    File tempFile;
    File tempDir;
    private String snapshotId;
    private String subDirectory;
    String fileName;
    /**
     * -1 means no transfer mode. Any other value selects the transfer-mode message form, which
     * carries neither a checksum nor the target.
     */
    int transferMode = -1;
    /**
     * Timeout in ms given to the first step report of a snapshot save.
     */
    private final static int timeoutMillis = 10000;
    /**
     * Bounds used by computeChecksum: values from 2^31 up to 2^32 are shifted down by 2^32.
     */
    private final static long signedThresholdLow = 2147483648L;
    private final static long wrapModulus = 4294967296L;
    private final static long unsignedLimit = 4294967296L;
    /**
     * The wait passed to receiveFromBTS; the two shortest constructors pass -1.
     */
    long receiveTimeout;
    /**
     * Node named in the checksum and plain message forms. It stays BTS unless a constructor or
     * setTarget changes it.
     */
    NodeType target = NodeType.BTS;

    /**
     * Static and unsynchronized. Every constructor chains to the main one, so each new object
     * raises it once, and only while CoreAssetFactory.usageCount is not 0.
     */
    public static int instanceCount = 0;

    private static final String messages = decode("");

    // Decodes the obfuscated message text
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys, picked by its position modulo 5, and the
        // result is interned, so equal inputs give the same String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Delegates with no snapshot data and a receive timeout of -1. checksumRequired must not be
     * null, since the main constructor unboxes it into a boolean.
     */
    public FileSendScenario(BtsConnection connection, OperationCallback listener, int operationCode, String sourcePath, Boolean checksumRequired) {
        this(connection, listener, operationCode, sourcePath, checksumRequired, null, null, null, -1);
    }

    /**
     * Same as the constructor above, except that the target is set once the delegate has run.
     */
    public FileSendScenario(BtsConnection connection, OperationCallback listener, int operationCode, String sourcePath, Boolean checksumRequired, NodeType target) {
        this(connection, listener, operationCode, sourcePath, checksumRequired, null, null, null, -1);
        this.target = target;
    }

    /**
     * The main constructor; every other one chains to it.
     */
    public FileSendScenario(BtsConnection connection, OperationCallback listener, int operationCode, String sourcePath, Boolean checksumRequired, String snapshotId, String subDirectory, String fileName, long receiveTimeout) {
        this.connection = connection;
        this.operationCode = operationCode;
        this.listener = listener;
        this.sourcePath = sourcePath;
        // Auto-unboxing throws NullPointerException when checksumRequired is null.
        this.checksumRequired = checksumRequired;

        // The snapshot fields and the SnapshotSaver are set only when all three are given. If any
        // one is missing, all three fields stay null, fileName included.
        if (snapshotId != null && subDirectory != null && fileName != null) {
            this.subDirectory = subDirectory;
            this.snapshotId = snapshotId;
            this.fileName = fileName;

            //register the SnapshotSaver
            CoreAssetFactory.registerSnapshotListener(new SnapshotSaver());
        }
        this.receiveTimeout = receiveTimeout;
        if (CoreAssetFactory.usageCount != 0) {
            instanceCount++;
        }
    }
    public FileSendScenario(BtsConnection connection, OperationCallback listener, int operationCode, String sourcePath, Boolean checksumRequired, String snapshotId, String subDirectory, String fileName, long receiveTimeout, NodeType target) {
        this(connection, listener, operationCode, sourcePath, checksumRequired, snapshotId, subDirectory, fileName, receiveTimeout);
        this.target = target;
    }

    /**
     * receiveTimeout is an int here and is widened to long by the delegate.
     */
    public FileSendScenario(BtsConnection connection, OperationCallback listener, int operationCode, String sourcePath, Boolean checksumRequired, int transferMode, int receiveTimeout) {
        this(connection, listener, operationCode, sourcePath, checksumRequired, null, null, null, receiveTimeout);
        this.transferMode = transferMode;
    }

    @Override
    public void start() {
        // Returns at once; the send and every listener call happen on the new TransferTask.
        new TransferTask().start();
    }

    /**
     * Takes part in a snapshot save: on request it copies between tempFile and
     * <url>/<subDirectory>/<fileName> on a background task and reports its steps to the snapshot
     * process.
     */
    protected class SnapshotSaver implements SnapshotListener {

        private final String messages = decode("");

        // Decodes the obfuscated message text
        private String decode(String encoded) {
            // Same scheme as the outer decode, with its own five keys.
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        /**
         * Returns at once; the copy runs on a new AsyncTask and signals the end through
         * sp.taskFinished.
         */
        public void save(final String url, final SnapshotSaveRequest request, final SnapshotProcess sp) {
            new com.nokia.em.bts.rp.master.tool.AsyncTask() {
                @Override
                protected Object doInBackground() {
                	saveSnapshot(url, sp);
                    return null;
                }
            }.start();
        }

        /**
         * Reports step 7 with the 10000 ms timeout, creates the subdirectory, then copies and
         * reports 8. It reports 4 instead when the directory can be neither created nor found, or
         * when any step throws. taskFinished is called on every path, including after an
         * exception.
         */
        private void saveSnapshot(String url, SnapshotProcess sp) {
            try {
                sp.reportStepWithTimeout(snapshotId, 7, timeoutMillis, isLocalisationRequired());

                File path = new File(url + CoreAssetFactory.PATH_SEPARATOR + subDirectory);
                // mkdir returns false when the directory already exists, hence the exists check
                // below.
                boolean ok = path.mkdir();

                if (ok || path.exists()) {
                    FileCopier.copy(new File(url + CoreAssetFactory.PATH_SEPARATOR + subDirectory + CoreAssetFactory.PATH_SEPARATOR + fileName), tempFile);
                    sp.reportStep(snapshotId, 8, this.isLocalisationRequired());
                } else {
                    sp.reportStep(snapshotId, 4, this.isLocalisationRequired());
                }

            } catch (Exception ex) {
                sp.reportStep(snapshotId, 4, this.isLocalisationRequired());
                logger.error(messages, ex);
            }
            sp.taskFinished(this);
        }

        /**
         * Does nothing; the timeout count is ignored.
         */
        public void stopProcess(int timeoutCount) {
        }

        /**
         * A fixed priority of 2, handed to the snapshot process.
         */
        public int getSavingPriority() {
            return 2;
        }

        public boolean isLocalisationRequired() {
            return false;
        }

        /**
         * One task per saver, named by the snapshot id.
         */
        public Collection getSavingTasks(SnapshotSaveRequest ssr) {
            List tasks = new ArrayList();
            tasks.add(snapshotId);
            return tasks;
        }
        
        /**
         * Only acknowledges the cancel; a saveSnapshot that is already running is not interrupted.
         */
        public void cancel(SnapshotProcess sp) {
        	sp.taskCancelled(this);
        }
    }

    /**
     * Closes the transfer when there is one. Any exception from close is logged with its message
     * and not rethrown, so it never changes the task's result.
     */
    public void releaseTransfer(FileTransfer2 transfer) {
		try {
			if (transfer != null) {
				transfer.close();
			}
		} catch (Exception ex) {
			logger.error(messages + ex.getMessage());
		}
	}

	/**
	 * Performs the whole send on a background thread. It keeps the open transfer in a field so the
	 * finally block can close it on every path.
	 */
	class TransferTask extends com.nokia.em.bts.rp.master.tool.AsyncTask {

		FileTransfer2 transfer;

		/**
		 * Index 2 is the name of the system property for the temporary base directory; the other
		 * entries are log texts for the steps below.
		 */
		private final String[] messages = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("")
		};

		TransferTask() {
		}

		// Decodes the obfuscated message text
		private String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 8;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 127;
						break;
					case 3:
						key = 6;
						break;
					default:
						key = 89;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		@Override
		protected Object doInBackground() {
			/*
			 * If the master is in snapshot_mode then the file can not be sent.
			 */
				if (CoreAssetFactory.isSnapshotMode()) {
                // In snapshot mode the listener gets 85 and the task returns true, before any
                // scenario, transfer or file is created.
                logger.debug(messages[8]);

                listener.onFailure(85, -1, "");
                return true;
	            }
			try {
				// Used as the host part of the FileEntry the node is told about.
				String localAddress = connection.getLocalIPAddress();

				File file = new File(sourcePath);

				// Base directory for the temporary copy, taken from a system property
				String snapshotTempPath = System.getProperty(messages[2]);
				if (!snapshotTempPath.endsWith("") && !snapshotTempPath.endsWith("")) {
					snapshotTempPath += CoreAssetFactory.PATH_SEPARATOR;
				}

				// A fresh directory named after the current time
				String snapshotAbsPath = snapshotTempPath + System.currentTimeMillis();
				tempDir = new File(snapshotAbsPath);

				try {
					java.nio.file.Files.createDirectories(tempDir.toPath());
				} catch (Exception ex) {
					// A failure to create the directory is only logged, and the run carries on.
					logger.error(messages[7] + snapshotAbsPath, ex);
				}
				// Delete the temporary files when we close the master.
				// File.deleteOnExit() will not work if directory is not empty.
				tempDir.deleteOnExit();

				// Area to save the file: "<base>/<timestamp>/<fileName>"
				tempFile = new File(snapshotAbsPath + CoreAssetFactory.PATH_SEPARATOR + fileName);

				// fill the tempLocation from the source location
				FileCopier.copy(tempFile, file);
				// Both the copy and its directory are marked for deletion at JVM exit.
				// deleteOnExit deletes in the reverse order of registration, so the file goes
				// before the directory.
				tempFile.deleteOnExit();
				// The protect service is optional; when it is absent the copy is left unprotected.
				TempFileProtectService protectService = (TempFileProtectService)PoseidonRuntime.getInstance().getService(TempFileProtectService.class);
				if (protectService != null) {
					protectService.protect(tempFile);
				}

				// The scenario id ties the message to its reply, and the scenario is deleted once
				// the reply is in.
				int scenarioId = connection.createScenario();

				// prepare the file to be trasfered
				transfer = connection.getFileTransferFactory().createTransfer();

				FileTransferAdapter transferAdapter = new FileTransferAdapter();
				// The transfer is opened on the source file's parent directory and the entry names
				// the source file, so the node is pointed at the original file, not the temporary
				// copy.
				transfer.open(transferAdapter, file.getParent());

				// prepare the file to be sent
				FileEntry fileEntry = new FileEntry(file.getName(), localAddress, transfer.getUserName(), transfer.getPassword().toCharArray());
				try {
					int port = transfer.getPort();
					// Port 21 is left implicit and any other port is appended; for example, port
					// 2121 turns host into host:2121.
					if (port != 21) {
						fileEntry.setAddress(fileEntry.getAddress() + ":" + port);
					}
				} catch (Exception e) {
					logger.error(messages[0], e);
					// A failed port lookup ends the task with false at once, and the finally block
					// still closes the transfer.
					return false;
				}

				BtsMessage sfm;
				// A set transferMode takes precedence: checksumRequired and target are then not
				// used. Otherwise the checksum form or the plain form is chosen, and both carry
				// the target.
				if (transferMode != -1) {
					sfm = new ScenarioFileMessage(scenarioId, fileEntry, operationCode, transferMode);
				} else {
					if (checksumRequired) {
						sfm = new ScenarioFileMessage(scenarioId, fileEntry, operationCode, computeChecksum(file), target);
					} else {
						sfm = new ScenarioFileMessage(scenarioId, fileEntry, operationCode, target);
					}
				}

				connection.sendToBTS(sfm);

				// Blocks for up to receiveTimeout for the reply to this scenario.
				BtsMessage reply = connection.receiveFromBTS(scenarioId, receiveTimeout);

				// The scenario is deleted before the reply is examined, so every branch below has
				// already released it.
				connection.deleteScenario(scenarioId);

				if (reply instanceof FileListMessage) {
					FileListMessage fileListMessage = (FileListMessage) reply;

					int operationResult = fileListMessage.getResultCode();
					// A FileListMessage carries the outcome: 36 means success, and any other code
					// goes to onFailure with its detail code and text.
					if (operationResult == 36) {
						listener.onSuccess(sourcePath, fileListMessage.getDetailCode(), fileListMessage.getDetailText());
						logger.debug(messages[4] + sourcePath);
						return true;
					} else {
						logger.debug(messages[1] + operationResult);
						listener.onFailure(operationResult, fileListMessage.getDetailCode(), fileListMessage.getDetailText());
						return false;
					}
				} else if (reply instanceof ErrorMessage) {
					logger.warn(messages[5]);
					listener.onFailure(68, -1, "");
					return false;
				} else {
					logger.error(messages[6]);
					listener.onFailure(28, -1, "");
					return false;
				}

			} catch (Exception exc) {
				logger.error(messages[3] + exc.getMessage());
				// Any exception thrown after the snapshot-mode check is reported as 30, and the
				// task then returns false.
				listener.onFailure(30, -1, "");
			} finally {
				// Runs after every path through the try, including the early returns.
				releaseTransfer(transfer);
			}
			return false;
		}

	}
    
    /**
     * Reads the file one byte at a time through a CheckedInputStream so Adler32 sees every byte,
     * then returns the value as a signed 32-bit number.
     */
    private long computeChecksum(File file) throws IOException {
        Adler32 adler32 = new Adler32();
        CheckedInputStream cis = new CheckedInputStream(new FileInputStream(file), adler32);
        int c;
        do {
            c = cis.read();
        } while (c != -1);
        cis.close();
        long checksum = adler32.getValue();
        // map the upper part of the unsigned range onto negative values
        if (checksum >= signedThresholdLow && checksum <= unsignedLimit) {
            // For example, 3000000000 becomes 3000000000 - 4294967296 = -1294967296, while
            // 2147483647 stays as it is.
            checksum = checksum - wrapModulus;
        }
        return checksum;

    }

    @Override
    public boolean stop() {
        // Returns true without touching a running TransferTask.
        return true;
    }

    public NodeType getTarget() {
        return target;
    }

    public void setTarget(NodeType target) {
        // The message is built inside TransferTask, so only a send whose message has not been
        // built yet sees the new target.
        this.target = target;
    }
}
