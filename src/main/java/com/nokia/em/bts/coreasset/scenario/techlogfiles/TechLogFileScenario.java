/*
 * Downloads tech log files from a BTS under one scenario id. runScenario creates the scenario,
 * sends a TechLogCollectionStartMessage and waits under a watchdog for a ResultMessage. On success
 * it sends command 119 and loops over ScenarioFileMessages until one is marked last. On the first
 * file message it starts a LogWorker; it then fetches each named file with up to three tries in
 * saveFile and queues the result to that worker. stop() may come from another thread: it sets
 * cancelled, aborts the current transfer, sends a stop request and calls requestAndWait.
 * runScenario notifies lock when it notices the cancellation. TransferHandler turns download
 * progress into keep-alives and re-arms the transfer watchdog.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.TechLogCollectionStartMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceException;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.log4j.Logger;

public class TechLogFileScenario extends TechLogDownloadScenario
{
   private boolean firstChunk = true;

   public TechLogFileScenario(BtsConnection connection, ScenarioHandle scenarioHandle,
                              FileTransferContext transferContext, String btsId, String fileType, List<String> files,
                              boolean compress)
   {
      // init runs first so that the watchdog tasks built below see the connection and fields. With
      // a null transferContext no sender is assigned here, and stop() checks for a null
      // messageSender.
      init(connection, scenarioHandle, btsId, fileType, files, compress);

      if (transferContext != null)
      {
         messageSender = new FileWriter(transferContext);
      }

      initWatchdog();
      initTimeoutHandler();
   }

   public TechLogFileScenario(BtsConnection connection, ScenarioHandle scenarioHandle,
                              FileTransferContext transferContext, String btsId, String fileType, List<String> files,
                              boolean compress, NodeType messageType)
   {
      this(connection, scenarioHandle, transferContext, btsId, fileType, files, compress);
      // Assigned after the chained constructor, so it replaces whatever source that left.
      this.source = messageType;
   }

   public TechLogFileScenario(BtsConnection connection, ScenarioHandle scenarioHandle,
                              MessageSender messageSender, String btsId, String fileType, List<String> files,
                              boolean compress)
   {
      init(connection, scenarioHandle, btsId, fileType, files, compress);
      this.messageSender = messageSender;

      initWatchdog();
      initTimeoutHandler();
   }

   public TechLogFileScenario(BtsConnection connection, TechLogConfig techLogConfig, NodeType messageType)
   {
      // The config's description fills the btsId slot (stored as description) and its label fills
      // fileType (stored as label).
      this(connection, techLogConfig.getHandle(), techLogConfig.getMessageSender(), techLogConfig.getDescription(),
         techLogConfig.getLabel(), techLogConfig.getFileNames(), techLogConfig.isCompressed());
      this.source = messageType;
   }

   @Override
   protected Object runScenario()
   {
      // In snapshot mode error 85 is reported and true is returned without creating a scenario or
      // contacting the BTS.
      if (CoreAssetFactory.isSnapshotMode())
      {
         logger.debug(messages[12]);
         messageSender.reportError(85);
         return true;
      }

      // The per-run flags are reset so that the same object can run again.
      started = true;
      firstChunk = true;
      done = false;
      cancelled = false;

      // The sender is wrapped as the FileTransferContext that saveFile passes to each download.
      TransferHandler transferHandler = new TransferHandler(messageSender);
      scenarioId = connection.createScenario();
      LogWorker worker = null;

      TechLogCollectionStartMessage startMessage = new TechLogCollectionStartMessage (
         scenarioId, description, fileNames, source);

      connection.sendToBTS(startMessage);

      // Watchdog to ensure start OK.
      TimerRegistry.getInstance().schedule(timeoutListener, LONG_TIMEOUT);

      // waiting marks a blocking receive; the cancel branch after the loop uses it to tell whether
      // a reply is still unread.
      waiting = true;

      BtsMessage message = connection.receiveFromBTS(scenarioId);
      waiting = false;

      // clear watchdog
      TimerRegistry.getInstance().cancel(timeoutListener);

      // Any reply other than a ResultMessage goes to processMessage, and the run returns false.
      if (message instanceof ResultMessage)
      {
         ResultMessage rm = (ResultMessage) message;

         // If stop() cancelled during the receive, any thread waiting on lock is woken and the run
         // ends without sending the command.
         if (cancelled)
         {
            synchronized (lock)
            {
               lock.notify();
            }
            return true;
         }

         if (rm.isSuccess())
         {
            connection.sendToBTS(new CommandMessage (
               scenarioId, 119));
            // idleCount is set to 0 after every receive, so the loop ends when done or cancelled
            // is set, when a branch returns, or when another thread raises idleCount while a
            // receive is pending.
            while (!done && idleCount < 1 && !cancelled)
            {
               // put watchdog
               TimerRegistry.getInstance().schedule(timeoutListener, LONG_TIMEOUT);

               waiting = true;
               message = connection.receiveFromBTS(scenarioId);
               waiting = false;

               // clear watchdog
               TimerRegistry.getInstance().cancel(timeoutListener);

               // reset idle count
               idleCount = 0;

               if (message instanceof ScenarioFileMessage)
               {
                  ScenarioFileMessage fm = (ScenarioFileMessage) message;

                  // Codes 36 and GENERAL_ERROR let the message be processed. Any other code is
                  // reported and ends the run with false.
                  if ((fm.getErrorCode() != 36) &&
                     (fm.getErrorCode() != GENERAL_ERROR))
                  {
                     messageSender.reportError(fm.getErrorCode());
                     logger.debug(messages[10]);
                     return false;
                  }

                  // A negative length skips the progress report.
                  if (fm.getLength() >= 0)
                  {
                     messageSender.reportProgress(fm.getFileName(),
                        fm.getLength());
                  }

                  if (firstChunk)
                  {
                     messageSender.transferStarted();
                     firstChunk = false;
                  }

                  // One worker per run, built on the first file message. Its priority is lowered
                  // by one unless that would go below 1: priority 5 becomes 4, priority 1 stays 1.
                  // It is kept in threadRefs by a weak reference keyed on the scenario id.
                  if (worker == null)
                  {
                     worker = new LogWorker(messageSender, handle,
                        label, connection.getBTSId(), compressed);
                     int oldPriority = worker.getPriority();
                     int newPriority = oldPriority -1;

                     if (newPriority >= 1)
                     {
                        worker.setPriority(newPriority);
                     }
                     threadRefs.put(scenarioId,
                        new WeakReference<LogWorker>(worker));
                     worker.start();
                  }

                  // Only the first FileEntry of a message is used. Blank names are logged and
                  // skipped.
                  if (fm.getFiles().size() > 0)
                  {
                     FileEntry fileEntry = (FileEntry) fm.getFiles().get(0);
                     String name = fileEntry.getName();

                     if (name != null && name.trim().length() > 0)
                     {
                        try
                        {
                           saveFile(transferHandler, worker, fileEntry, name);
                        }
                        catch (DiskSpaceException dse)
                        {
                           messageSender.reportError(GENERAL_ERROR);
                           logger.debug(messages[8]);
                           return false;
                        }
                     }
                     else
                     {
                        logger.debug(messages[11]);
                     }
                  }

                  // worker is non-null here because it is created earlier in this same iteration
                  // at the latest.
                  if (fm.isLast())
                  {
                     done = true;
                     stopWorker(worker, true,
                        scenarioId);
                     return true;
                  }
               }
               else
               {
                  // Any other message type ends the run with handleMessage's result.
                  return handleMessage(message);
               }
            }

            // Here stop() cancelled between receives, so the BTS reply to the stop request has not
            // been read yet. Reading it before notifying keeps it from being left on this scenario
            // id.
            if (cancelled && !waiting)
            {
               // Cancelled outside a pending receive: read the outstanding reply
               waiting = true;
               connection.receiveFromBTS(scenarioId);

               waiting = false;
               synchronized (lock)
               {
                  lock.notify();
               }

               return true;
            }

            // Reached when idleCount ended the loop.
            stopWorker(worker, true, scenarioId);
            return true;
         }
         else
         {
            messageSender.reportError(rm.getErrorCode());
            logger.debug(messages[9]);
            return false;
         }
      }

      processMessage(message);
      return false;
   }

   /**
    * Shared setup for both constructor paths. The logger is taken from the concrete class.
    */
   private void init(BtsConnection connection, ScenarioHandle scenarioHandle,
                     String btsId, String fileType, List<String> files,
                     boolean compress)
   {
      this.logger  = Logger.getLogger(getClass());
      this.connection  = connection;
      handle = scenarioHandle;
      description = btsId;
      label = fileType;
      fileNames = files;
      compressed = compress;
   }

   /**
    * verboseMode is copied once, so a change to verbose mid-download does not switch branches.
    * Each try counts as an attempt: fail, fail, then succeed breaks with tryCount 2 and the file
    * is queued; three failures leave tryCount 3 and mark the file list with status 37. Non-verbose
    * mode then sends the list and returns, while verbose mode still queues the last result, which
    * may be null or empty.
    */
   private void saveFile(FileTransferContext transferContext, LogWorker worker,
                         FileEntry fileEntry, String name)
      throws DiskSpaceException
   {
      boolean verboseMode = verbose;
      File downloadedFile = null;
      FileListMessage fileListMessage;
      remoteFileName = name.trim();
      String localName = TechLogUtil.toFileName(name);
      int tryCount = 0;

      // A successful try breaks before the retry delay. Failures are logged and reported to the
      // BTS, and the transfer watchdog is cancelled after every try.
      while (tryCount < MAX_ATTEMPTS && !cancelled)
      {
         try
         {
            downloadedFile = fetchFile(transferContext, fileEntry);

            if (downloadedFile != null && downloadedFile.length() > 0)
            {
               break;
            }
         }
         catch (Exception ex)
         {
            logger.error(messages[2], ex);
            TechLogUtil.reportFailure(connection, scenarioId,
                                               fileEntry.getName(), ex);
         }
         finally
         {
            TimerRegistry.getInstance().cancel(watchdogListener);
         }
         waitRetryDelay();
         ++tryCount;
      }
      fileListMessage = TechLogUtil.createFileList(scenarioId,
                           remoteFileName);
      // On cancel the built file list is not sent.
      if (cancelled)
      {
         return;
      }
      if (tryCount == MAX_ATTEMPTS)
      {
         logger.debug(messages[1] + localName);

         try
         {
            // This overload reports by file name rather than by error code.
            messageSender.reportError(fileEntry.getName());
         }
         catch (Exception ex)
         {
            logger.error(messages[0] + ex);
         }

         fileListMessage.setStatus(37);

         if (!verboseMode)
         {
            connection.sendToBTS(fileListMessage);
            return;
         }
      }
      worker.enqueue(new FileRecord(localName, downloadedFile));
      connection.sendToBTS(fileListMessage);

   }
   private void initWatchdog()
   {
      timeoutListener = new WatchdogTask(this);
   }

   private void initTimeoutHandler()
   {
      watchdogListener = new TransferTimeoutTask(this);
   }

   /**
    * Each call creates a new FileTransfer and keeps it in fileTransferHandle, so stop() aborts the
    * latest one.
    */
   private File fetchFile(FileTransferContext transferContext, FileEntry fileEntry)
      throws FileTransferException
   {
      fileTransferHandle =
         connection.getFileTransferFactory().createFileTransfer();
      fileTransferHandle.setEntry(fileEntry);
      return fileTransferHandle.download(transferContext);
   }

   /**
    * Sleeps pollInterval milliseconds between tries. An interrupt only ends the sleep early and is
    * logged.
    */
   private void waitRetryDelay()
   {
      try
      {
         Thread.sleep(pollInterval);
      }
      catch (InterruptedException ex)
      {
         logger.error(messages[3], ex);
      }
   }

   @Override
   protected void setPollInterval(int delay)
   {
      pollInterval = delay;
   }

   private boolean done = false;
   /**
    * A private list assigned in init and sent in the start message; it hides any inherited field
    * with the same name.
    */
   private List<String> fileNames;
   private FileTransfer fileTransferHandle;
   private String remoteFileName = "";
   /**
    * Counts downloads, not retries: at most three fetches per file.
    */
   private static final int MAX_ATTEMPTS = 3;
   private static final int GENERAL_ERROR = -1;

   /**
    * Only the first call after a start does the cancel work; later calls only log. With a null
    * connection or sender the flag is set but nothing is sent. The transfer is aborted first so a
    * download in saveFile returns. If no fetch has run, the handle is null and the resulting
    * exception is caught and logged.
    */
   @Override
   public boolean stop()
   {
      if (!started)
      {
         return true;
      }

      if (!cancelled)
      {
         logger.debug(messages[6]);
         cancelled = true;

         if (connection == null || messageSender == null)
         {
            logger.debug(messages[7]);
            return true;
         }

         try
         {
            fileTransferHandle.abort();
         }
         catch (Exception ex)
         {
            logger.debug(messages[4], ex);
         }

         TechLogUtil.sendStopRequest(connection, scenarioId, remoteFileName);
         requestAndWait();
         terminate();

         // In non-verbose mode it returns without the final log line.
         if (!verbose)
         {
            return true;
         }
      }

      logger.debug(messages[5]);
      return true;
   }

   /**
    * Download callback: each progress report sends a KeepAliveMessage for the scenario and
    * re-schedules watchdogListener, which saveFile cancels after each try.
    */
   private class TransferHandler extends TransferCallback
   {
      public TransferHandler(FileTransferContext context)
      {
         super(context);
      }

      @Override
      public void reportProgress(String filename, long length)
      {
         connection.sendToBTS(new KeepAliveMessage(scenarioId));
         // put transfer watchdog
         TimerRegistry.getInstance().schedule(watchdogListener, LONG_WAIT_MILLIS);
         messageSender.reportProgress(filename, length);
      }
      @Override
      public void reportStatus(int errorCode)
      {
         messageSender.reportError(errorCode);
      }
   }

   /**
    * Log strings, XOR-decoded when the class is loaded.
    */
   private static final String[] messages;

   static
   {
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "", "", "", ""
      };
      messages = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
      {
         messages[i] = decode(encoded[i]);
      }
   }

   /**
    * Same repeating five-key XOR as the other decode methods, with this class's own keys.
    */
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 5;
               break;
            case 1:
               key = 114;
               break;
            case 2:
               key = 26;
               break;
            case 3:
               key = 11;
               break;
            default:
               key = 62;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
