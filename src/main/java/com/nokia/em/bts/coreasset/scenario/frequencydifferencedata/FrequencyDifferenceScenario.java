/*
 * Fetches frequency difference records from a base station, or reads them from locally stored
 * session files when the core asset factory is in snapshot mode, and hands them to a listener.
 * start() runs execute(false) on a background AsyncTask. execute() drives the exchange with the
 * connection: it creates a scenario, sends the request, reads the reply, then downloads,
 * acknowledges, extracts and parses each listed file. Downloaded files are kept in savedFiles,
 * which copyFilesTo later writes into a snapshot directory. The running flag is guarded by lock so
 * that only one execution is active at a time.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.FileListMessage;
import com.nokia.em.bts.coreasset.message.FrequencyDifferenceDataRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileAcknowledgeMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.saving.SnapshotSaveRequest;
import com.nokia.em.poseidon.util.NumberUtil;
import com.nokia.em.poseidon.util.TempFileProtectService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrequencyDifferenceScenario
  implements Scenario, SnapshotListener
{
  /**
   * Every log text, XML tag name, attribute name and format pattern used below is read from this
   * table by index; index 58 is the pattern that dateFormat is built from.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * A single static instance is shared by all scenarios and is used only to parse the measurement
   * date element of each record.
   */
  private static final SimpleDateFormat dateFormat;

  static {
    dateFormat = new SimpleDateFormat(STRINGS[58]);
    dateFormat.setTimeZone(TimeZone.getTimeZone(decode("")));
  }

  public static int instrumentationCounter;

  /**
   * Passed to every FileTransfer.download call, so it applies to all files of a run.
   */
  private FileTransferContext fileTransferContext;
  private BtsConnection connection;
  private FrequencyDifferenceListener listener;
  /**
   * Sent in each request; it stays BTS unless the four- or six-argument constructor or setMode
   * sets it.
   */
  private BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
  /**
   * Holds -1 until createScenario returns an id; the finally block in execute deletes the scenario
   * only when this is greater than -1.
   */
  private int scenarioId = -1;
  boolean running = false;
  private boolean interrupted = false;

  /**
   * Maps each downloaded local file to the bare file name of its entry path on the station, for
   * example an entry path a/b/x.zip gives x.zip. copyFilesTo uses this name as the target file
   * name.
   */
  private Map<File, String> savedFiles = new HashMap<>();

  // Files of the last run, used when a snapshot only asks for the available data
  private Map<File, String> availableFiles = new HashMap<>();

  /**
   * Guards the running flag so that start and the end of ExecutionTask do not interleave.
   */
  private Object lock = new Object();

  private Logger logger = Logger.getLogger(getClass());

  private String sessionName;

  /**
   * An empty default sends getSavingTaskName and sessionDirectoryName down their plain branches;
   * sessionName stays null unless the six-argument constructor sets it.
   */
  private String sessionNameSuffix = "";

  public FrequencyDifferenceScenario(BtsConnection connection, FileTransferContext context, FrequencyDifferenceListener listener)
  {
    // The static counter is read once. When it is nonzero, each new instance adds one to the
    // factory's shared usage count.
    int counter = instrumentationCounter;
    this.listener = listener;
    this.connection = connection;
    this.fileTransferContext = context;
    if (counter != 0)
      CoreAssetFactory.usageCount += 1;
  }

  public FrequencyDifferenceScenario(BtsConnection connection, FileTransferContext context, FrequencyDifferenceListener listener, BtsMessage.NodeType mode)
  {
    this(connection, context, listener);
    this.mode = mode;
  }

  public FrequencyDifferenceScenario(BtsConnection connection, FileTransferContext context, FrequencyDifferenceListener listener, BtsMessage.NodeType mode, String sessionName, String sessionNameSuffix)
  {
    this(connection, context, listener, mode);
    this.sessionName = sessionName;
    this.sessionNameSuffix = sessionNameSuffix;
  }

  /**
   * Decodes an obfuscated string constant with a repeating five-value XOR key.
   */
  private static String decode(String text)
  {
    // Each character is XORed with a mask picked by its position modulo 5, so positions 0, 5, 10
    // and so on share one mask. Applying the same masks again restores the input.
    char[] chars = text.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int mask;
      switch (index % 5) {
      case 0:
        mask = 73;
        break;
      case 1:
        mask = 97;
        break;
      case 2:
        mask = 95;
        break;
      case 3:
        mask = 4;
        break;
      default:
        mask = 31;
        break;
      }
      chars[index] = (char) (chars[index] ^ mask);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Reads the frequency difference data from the locally stored session files.
   */
  private void loadFromSnapshot()
  {
    // The directory is built from the factory base URL, the settings separator, a fixed folder
    // name and the session directory name without blanks.
    File baseDataDir = new File(CoreAssetFactory.getBaseUrl().getFile() + CoreAssetFactory.DEFAULT_SETTINGS +
      STRINGS[51] + CoreAssetFactory.DEFAULT_SETTINGS + sessionDirectoryName());

    File[] fileList = baseDataDir.listFiles();
    List<FrequencyDifferenceEntry> records = new ArrayList<>();

    // listFiles returns null when the directory does not exist or is not a directory. That case is
    // reported as failure code 1, while an empty directory still ends in onData with an empty
    // array.
    if (fileList != null) {
      logger.debug(STRINGS[54] + fileList.length + STRINGS[57]);

      for (File current : fileList)
      {
        // A file that fails to extract or parse is logged and skipped, so the records from the
        // other files are still delivered.
        try
        {
          File extracted = FileArchiveTool.extract(current);

          records.addAll(parseFrequencyDifferenceData(FileArchiveTool.parse(extracted.getAbsolutePath())));

          logger.debug(STRINGS[53] + extracted.getName());
        }
        catch (Exception e)
        {
          logger.error(STRINGS[56], e);
        }
      }

      logger.debug(STRINGS[52]);

      listener.onData(records.toArray(new FrequencyDifferenceEntry[0]));
      return;
    }

    logger.debug(STRINGS[55]);
    listener.onFailure(1);
  }

  /**
   * Builds one record from each element whose tag is STRINGS[25] in the parsed XML. A null root
   * gives an empty list. A record that throws is logged and dropped, and the remaining records are
   * still parsed.
   */
  protected List<FrequencyDifferenceEntry> parseFrequencyDifferenceData(Element parsedData)
  {
    if (parsedData == null)
    {
      logger.error(STRINGS[30]);
      return new ArrayList<>();
    }

    List<FrequencyDifferenceEntry> records = new ArrayList<>();
    NodeList nodes = parsedData.getElementsByTagName(STRINGS[25]);
    for (int i = 0; i < nodes.getLength(); i++)
    {
      try
      {
        NodeList record = nodes.item(i).getChildNodes();

        // These defaults stay in the record when a child element is missing: null for the floats,
        // -1 for the integers, and the parse time for the date.
        Float preInitialTSharing = null;
        int ackStatus = -1;
        int ackType = -1;
        Float locInitialTSharing = null;
        int actualTECPerc = -1;
        Date measurementDate = new Date();
        int sector = -1;
        Float locAligmentState = null;
        Map<String, Integer> advanceData = new LinkedHashMap<>();

        for (int j = 0; j < record.getLength(); j++)
        {
          Node node = record.item(j);
          // Elements without children carry no text value and are skipped, so an empty tag leaves
          // its default in place.
          if (!node.hasChildNodes()) {
            continue;
          }
          String nodeName = node.getNodeName();
          String value = node.getFirstChild().getNodeValue();

          if (nodeName.equalsIgnoreCase(STRINGS[26]))
          {
            try
            {
              preInitialTSharing = Float.parseFloat(value);
            }
            catch (Exception e)
            {
              // an unparsable value leaves the field unset
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[24]))
          {
            try {
              ackStatus = Integer.parseInt(value);
            }
            catch (Exception e)
            {
              logger.error(STRINGS[29]);
              // Sets -2 so that an unparsable status can be told apart from a missing one, which
              // stays -1.
              ackStatus = -2;
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[18]))
          {
            try
            {
              ackType = Integer.parseInt(value);
            }
            catch (Exception e)
            {
              logger.error(STRINGS[35]);
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[36]))
          {
            try
            {
              measurementDate = dateFormat.parse(value);
            }
            catch (Exception e)
            {
              logger.error(STRINGS[28], e);
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[17]))
          {
            try
            {
              locInitialTSharing = Float.parseFloat(value);
            }
            catch (Exception e)
            {
              logger.error(STRINGS[23]);
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[14]))
          {
            // Matches three text values without regard to case and maps them to 3, 2 and 1. Any
            // other text leaves -1.
            if (STRINGS[34].equalsIgnoreCase(value))
            {
              actualTECPerc = 3;
            }
            else if (STRINGS[32].equalsIgnoreCase(value))
            {
              actualTECPerc = 2;
            }
            else if (STRINGS[37].equalsIgnoreCase(value))
            {
              actualTECPerc = 1;
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[19]))
          {
            // Two text values both map to 5, a third maps to 4 and a fourth maps to 7. Anything
            // else keeps -1.
            if (STRINGS[20].equalsIgnoreCase(value) || STRINGS[15].equalsIgnoreCase(value))
              sector = 5;
            else if (STRINGS[13].equalsIgnoreCase(value))
              sector = 4;
            else if (STRINGS[27].equalsIgnoreCase(value))
              sector = 7;
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[31]))
          {
            // A non-numeric value gives NaN rather than null, so "present but not a number"
            // differs from "absent".
            if (NumberUtil.isNumber(value))
            {
              locAligmentState = Float.parseFloat(value);
            }
            else
            {
              locAligmentState = Float.NaN;
            }
          }
          else if (nodeName.equalsIgnoreCase(STRINGS[16]))
          {
            // Each child that has content and carries the STRINGS[22] attribute adds one entry:
            // the attribute value is the key and the child's integer text is the value.
            // LinkedHashMap keeps document order, and a repeated key keeps the last value. An
            // entry that fails is logged and skipped.
            NodeList advanceDataList = node.getChildNodes();
            for (int k = 0; k < advanceDataList.getLength(); k++)
            {
              Node refsInfo = advanceDataList.item(k);
              if (refsInfo.hasChildNodes())
              {
                Node refName = refsInfo.getAttributes().getNamedItem(STRINGS[22]);
                if (refName != null) {
                  try
                  {
                    String intABS = refName.getNodeValue();
                    Integer value_refMin = Integer.valueOf(refsInfo.getFirstChild().getNodeValue());
                    if (intABS.startsWith("")) {
                      intABS = "" + intABS.substring(1);
                    } else if (intABS.startsWith("")) {
                      intABS = "" + intABS.substring(1);
                    }
                    advanceData.put(intABS, value_refMin);
                  } catch (Exception e) {
                    logger.error(STRINGS[21], e);
                  }
                }
              }
            }
          }
        }
        // The record is built even if every field kept its default.
        records.add(new FrequencyDifferenceRecord(preInitialTSharing, ackStatus, ackType, measurementDate, locInitialTSharing, actualTECPerc, sector, locAligmentState, advanceData));
      }
      catch (Exception e)
      {
        logger.error(STRINGS[33], e);
      }
    }
    return records;
  }

  @Override
  public void start()
  {
    // A second start while a run is active throws IllegalStateException. The interrupted flag is
    // reset for the new run.
    synchronized (lock) {
      if (running) {
        throw new IllegalStateException(STRINGS[12]);
      }
      running = true;
      interrupted = false;
    }

    new ExecutionTask().start();
  }

  @Override
  public boolean stop()
  {
    // Sets the flag that execute checks after the first reply and after each acknowledged file,
    // and also asks the connection to interrupt the current scenario id.
    interrupted = true;
    connection.interruptScenario(scenarioId);

    return true;
  }

  public Collection getSavingTasks(SnapshotSaveRequest saveConfig)
  {
    // Returns exactly one task name, so the snapshot process tracks this scenario as a single
    // task.
    String savingTaskName = getSavingTaskName();
    List<String> tasks = new ArrayList<>();
    tasks.add(savingTaskName);
    return tasks;
  }

  private String getSavingTaskName()
  {
    // With no suffix a fixed name is used; otherwise the suffix is formatted into the STRINGS[0]
    // pattern.
    if (sessionNameSuffix.isEmpty()) {
      return STRINGS[1];
    }
    return MessageFormat.format(STRINGS[0], sessionNameSuffix);
  }

  public boolean isLocalisationRequired()
  {
    return true;
  }

  public void save(String url, SnapshotSaveRequest saveConfig, SnapshotProcess snapshotProcess)
  {
    // The copy runs on an AsyncTask, and the snapshot process learns the result only through the
    // state updates and taskFinished inside copyFilesTo.
    new AsyncTask()
    {
      @Override
      protected Object doInBackground()
      {
        return copyFilesTo(url, saveConfig, snapshotProcess);
      }
    }.start();
  }

  protected Object copyFilesTo(String destinationDir, SnapshotSaveRequest saveConfig, SnapshotProcess snapshotProcess)
  {
    try
    {
      // For AVAILABLE_DATA the files of the last snapshot-mode run are reused without contacting
      // the station; any other request fetches fresh files by running execute(true) on this
      // thread.
      if (SnapshotSaveRequest.AVAILABLE_DATA == saveConfig)
      {
        savedFiles.clear();
        savedFiles.putAll(availableFiles);
      }
      else
      {
        interrupted = false;
        if (!execute(true))
        {
          // When the fetch fails, state 4 is reported, the task is finished and nothing is copied.
          snapshotProcess.updateTaskState(getSavingTaskName(), 4, isLocalisationRequired());
          logger.error(STRINGS[3]);

          snapshotProcess.taskFinished(this);
          return null;
        }
      }

      snapshotProcess.updateTaskProgress(getSavingTaskName(), 7, 10000, isLocalisationRequired());
      boolean copyFailed = false;
      for (File f : savedFiles.keySet())
      {
        // The target is targetDirectory(destinationDir) joined with the stored file name. A path
        // with no parent, or a parent directory that cannot be created, skips that file without a
        // state update.
        Path targetPath = Paths.get(targetDirectory(destinationDir), savedFiles.get(f));

        Optional<String> parentDir = parentDirectory(targetPath);
        if (!parentDir.isPresent()) {
          continue;
        }
        File destinationDirFile = new File(parentDir.get());
        if (!destinationDirFile.mkdirs() && !destinationDirFile.isDirectory()) {
          continue;
        }
        File destinationFile = new File(targetPath.toString());
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean failed = false;
        try
        {
          try
          {
            fis = new FileInputStream(f);
            // Opened with append false, so an existing file of the same name is overwritten. Data
            // is copied in 4096-byte blocks until read returns no more bytes.
            fos = new FileOutputStream(destinationFile, false);
            byte[] buf = new byte[4096];
            int len;
            while ((len = fis.read(buf)) > 0)
            {
              fos.write(buf, 0, len);
            }
          }
          catch (Exception e)
          {
            // A copy error marks only this file as failed, and the loop moves on to the next file.
            snapshotProcess.updateTaskState(getSavingTaskName(), 4, isLocalisationRequired());
            logger.error(STRINGS[11] + f.getName());
            failed = true;
            copyFailed = true;
          }
        }
        catch (Throwable t)
        {
          // Streams are closed before the Throwable is rethrown, so handles are not left open on
          // that path.
          if (fos != null) {
            fos.close();
          }
          if (fis != null) {
            fis.close();
          }
          snapshotProcess.updateTaskState(getSavingTaskName(), 8, isLocalisationRequired());
          logger.debug(STRINGS[4] + f.getName() + STRINGS[7]);
          throw t;
        }
        if (fos != null) {
          fos.close();
        }
        if (fis != null) {
          fis.close();
        }
        // Once any file has failed, later successful copies no longer report state 8, so the
        // failed state from that file remains the last one reported.
        if (!copyFailed) {
          snapshotProcess.updateTaskState(getSavingTaskName(), 8, isLocalisationRequired());
        }
        if (failed) {
          logger.debug(STRINGS[2] + f.getName() + STRINGS[10]);
        } else {
          logger.debug(STRINGS[6] + f.getName() + STRINGS[9]);
        }
      }
      // With nothing to copy, the task is still reported as state 8.
      if (savedFiles.isEmpty())
      {
        snapshotProcess.updateTaskState(getSavingTaskName(), 8, isLocalisationRequired());
        logger.debug(STRINGS[8]);
      }
    } catch (Exception e) {
      snapshotProcess.updateTaskState(getSavingTaskName(), 4, isLocalisationRequired());
      logger.error(STRINGS[5], e);
    }
    // Reached both after a normal loop and after a caught Exception, so the snapshot process is
    // told the task ended in either case.
    snapshotProcess.taskFinished(this);

    return null;
  }

  private Optional<String> parentDirectory(Path path) {
    // Path.getParent is null for a single-element path; the empty Optional makes the caller skip
    // the file.
    return Optional.ofNullable(path.getParent()).map(parent -> parent.toString());
  }

  private String targetDirectory(String destinationDir)
  {
    String base = destinationDir.replaceFirst("", "");
    // The result is the destination followed by a fixed folder name, the settings separator and
    // the session directory name.
    return base + STRINGS[38] + CoreAssetFactory.DEFAULT_SETTINGS + sessionDirectoryName();
  }

  /**
   * The session name suffix without blanks, used as directory name.
   */
  private String sessionDirectoryName()
  {
    String name;
    // Removes every blank, so the suffix "Cell A 1" gives the directory name "CellA1".
    if (sessionNameSuffix.isEmpty()) {
      name = sessionNameSuffix;
    } else {
      name = sessionNameSuffix.replace(" ", "");
    }
    return name;
  }

  public void cancel(SnapshotProcess snapshotProcess)
  {
    // Stops the run, removes this listener from the factory and then reports the cancellation to
    // the snapshot process.
    stop();
    unregisterFromRegistry();
    snapshotProcess.taskCancelled(this);
  }

  public int getSavingPriority()
  {
    return 2;
  }

  public void stopProcess(int stopReason) {}

  /**
   * Runs a normal, non-snapshot execution, then unregisters this listener and clears running under
   * lock so that start can be called again.
   */
  private class ExecutionTask
    extends AsyncTask
  {
    private ExecutionTask() {}

    @Override
    protected Object doInBackground()
    {
      Boolean rc = execute(false);
      FrequencyDifferenceScenario.this.unregisterFromRegistry();
      synchronized (lock) {
        running = false;
      }
      return rc;
    }
  }

  /**
   * Returns true only when the data was read locally or every listed file was downloaded,
   * extracted and parsed. Each failure path reports a distinct code to the listener before
   * returning false.
   */
  public Boolean execute(boolean snapshotMode)
  {
    // In global snapshot mode no connection is used; loadFromSnapshot reports to the listener
    // itself, and true is returned regardless of its outcome.
    if (CoreAssetFactory.isSnapshotMode()) {
      logger.debug(STRINGS[41]);
      loadFromSnapshot();
      return Boolean.valueOf(true);
    }

    try
    {
      this.scenarioId = connection.createScenario();
      FrequencyDifferenceDataRequest request = new FrequencyDifferenceDataRequest(this.scenarioId, mode, sessionName);
      connection.sendToBTS(request);
      // Waits for the first reply using a 60000 timeout argument; a null reply is handled further
      // down as failure code 2.
      BtsMessage msg = connection.receiveFromBTS(this.scenarioId, 60000L);

      // Cleared only after the first reply arrives, so a file copy that follows uses only files
      // from this run.
      savedFiles.clear();
      boolean startNotified = false;
      // An interrupt that arrives during the wait returns false without notifying the listener.
      if (interrupted) {
        return Boolean.valueOf(false);
      }

      if (msg instanceof ResultMessage)
      {
        ResultMessage result = (ResultMessage) msg;

        // An accepted result triggers onStarted and a second wait for the file list. A rejected
        // result ends the run with failure code 5 and logs the reason.
        if (result.isAccepted())
        {
          listener.onStarted();
          startNotified = true;
          msg = connection.receiveFromBTS(this.scenarioId, 60000L);
        }
        else
        {
          listener.onFailure(5);
          logger.error(STRINGS[40] + result.getReason());
          return Boolean.valueOf(false);
        }
      }

      if (msg instanceof ErrorMessage)
      {
        logger.error(STRINGS[49]);
        listener.onFailure(6);

        // A failed snapshot fetch also drops the previous run's available files, so a later
        // AVAILABLE_DATA save copies nothing.
        if (snapshotMode) {
          availableFiles.clear();
        }
        return Boolean.valueOf(false);
      }

      if (msg instanceof FileListMessage)
      {
        FileListMessage answer = (FileListMessage) msg;
        List<FileEntry> fileEntries = answer.getEntries();

        if (fileEntries.size() > 0)
        {
          // A reply that skipped the result message still triggers onStarted once before any
          // download.
          if (!startNotified) {
            listener.onStarted();
          }

          List<FrequencyDifferenceEntry> frequencyDifferenceEntries = new ArrayList<>();
          if (snapshotMode) {
            availableFiles.clear();
          }

          logger.debug(STRINGS[42] + fileEntries.size() +
            STRINGS[48]);

          for (FileEntry entry : fileEntries) {
            // A new FileTransfer is used for each entry.
            FileTransfer fileTransfer = connection.getFileTransferFactory().createFileTransfer();
            fileTransfer.setFileEntry(entry);
            logger.debug(STRINGS[44] + entry.getPath());
            try {
              File file = fileTransfer.download(fileTransferContext);

              // A missing download or entry path stops the whole run with failure code 1; files
              // already downloaded stay in savedFiles.
              if ((file == null) || (entry.getPath() == null)) {
                listener.onFailure(1);
                return Boolean.valueOf(false);
              }

              savedFiles.put(file, new File(entry.getPath()).getName());

              // The downloaded file is passed to the temp-file protector whenever that service is
              // registered; when the lookup returns null, this step is skipped.
              TempFileProtectService fileProtector = (TempFileProtectService) PoseidonRuntime.getInstance().getService(TempFileProtectService.class);

              if (fileProtector != null) {
                fileProtector.protect(file);
              }

              if (snapshotMode) {
                availableFiles.put(file, new File(entry.getPath()).getName());
              }

              // Each file is acknowledged by its path right after it is recorded, before
              // extraction, so an extraction failure still leaves the file acknowledged.
              FileAcknowledgeMessage acknowledge = new FileAcknowledgeMessage(this.scenarioId, new String[] { entry.getPath() });
              connection.sendToBTS(acknowledge);

              // Interruption is checked once per file after the acknowledgement and reported as
              // failure code 2.
              if (interrupted) {
                listener.onFailure(2);
                return Boolean.valueOf(false);
              }
              File extracted = FileArchiveTool.extract(file);

              if (extracted == null) {
                listener.onFailure(5);
                return Boolean.valueOf(false);
              }

              List<FrequencyDifferenceEntry> records = parseFrequencyDifferenceData(FileArchiveTool.parse(extracted.getAbsolutePath()));

              frequencyDifferenceEntries.addAll(records);

              logger.debug(STRINGS[47] + entry.getPath());
            } catch (FileTransferException fte) {
              logger.error(STRINGS[39] + entry.getPath() + STRINGS[45], fte);

              FileAcknowledgeMessage fileListMessageFailFileTransfer = new FileAcknowledgeMessage(this.scenarioId, new String[] { entry.getPath() });

              connection.sendToBTS(fileListMessageFailFileTransfer);

              listener.onFailure(3);

              return Boolean.valueOf(false);
            }
          }

          // All records from all files are delivered in one onData call, in file order.
          listener.onData(frequencyDifferenceEntries.toArray(new FrequencyDifferenceEntry[0]));
          logger.debug(STRINGS[50] + frequencyDifferenceEntries.size() +
            STRINGS[43]);

          return Boolean.valueOf(true);
        }

        // An empty file list is acknowledged with no paths and reported as failure code 1.
        FileAcknowledgeMessage fileListMessageNoFiles = new FileAcknowledgeMessage(this.scenarioId, new String[0]);
        connection.sendToBTS(fileListMessageNoFiles);
        listener.onFailure(1);
        return Boolean.valueOf(false);
      }

      if (msg == null) {
        listener.onFailure(2);
        return Boolean.valueOf(false);
      }

      // Any other message type ends the run with failure code 0.
      logger.error(STRINGS[46]);
      listener.onFailure(0);

      return Boolean.valueOf(false);
    }
    finally {
      // Runs on every exit path after a scenario id has been assigned, including early returns and
      // exceptions.
      if (this.scenarioId > -1) {
        connection.deleteScenario(this.scenarioId);
      }
    }
  }

  public void unregisterFromRegistry()
  {
    // Called at the end of each background run and on cancel, so a scenario stays registered only
    // while registerWithRegistry has been called more recently.
    CoreAssetFactory.unregisterSnapshotListener(this);
  }

  public void registerWithRegistry()
  {
    CoreAssetFactory.registerSnapshotListener(this);
  }

  public BtsMessage.NodeType getMode()
  {
    return mode;
  }

  public void setMode(BtsMessage.NodeType mode)
  {
    this.mode = mode;
  }

  public Map<File, String> getSavedFiles()
  {
    // Returns the live map rather than a copy, so callers see it being cleared and refilled by
    // each execute.
    return savedFiles;
  }
}
