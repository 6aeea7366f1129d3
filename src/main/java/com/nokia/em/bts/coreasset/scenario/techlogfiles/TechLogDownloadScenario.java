/*
 * Base for tech log downloads bound to one BTS scenario id. start hands the scenario to a
 * DownloadScenarioRunner task, and the helpers share the connection, a lock used for a notify/wait
 * handshake, a map of log workers keyed by scenario id, and timer listeners. handleMessage and
 * processMessage turn unwanted replies into status 28 or 68, and terminate ends the scenario on
 * the BTS first and then locally.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

public abstract class TechLogDownloadScenario
implements Scenario
{
  /**
   * Log and exception texts built once by the static block below; callers index it directly, so
   * the slot order matters.
   */
  private static final String[] messageTable;
  protected ScenarioHandle handle;
  protected String description;
  protected String label;
  protected boolean started = false;
  protected boolean compressed;
  protected BtsConnection connection;
  protected int scenarioId;
  protected static final int LONG_TIMEOUT = 1250000;
  protected static final int WAIT_MILLIS = 30000;
  protected List<String> messages;
  /**
   * Maps an Integer scenario id to a WeakReference holding its LogWorker, as terminate's casts
   * require; get may return null once the worker is collected.
   */
  protected Map threadRefs = Collections.synchronizedMap(new HashMap());
  protected ActionListener timeoutListener = null;
  protected ActionListener watchdogListener = null;
  protected MessageSender messageSender;
  protected Logger logger;
  protected Object lock = new Object();
  /**
   * True while a receive runs in requestAndWait; a caller that finds it true waits on lock instead
   * of receiving.
   */
  protected boolean waiting;
  protected boolean cancelled;
  /**
   * Static, so it affects every instance: when set, requestAndWait also waits on lock after its
   * own receive.
   */
  public static boolean verbose;
  
  protected abstract Object runScenario();
  
  @Override
  public abstract boolean stop();
  
  @Override
  public void start()
  {
    if (this.started) {
      throw new IllegalStateException(messageTable[0]);
    }
    AsyncTask task = new DownloadScenarioRunner(this);
    task.start();
  }
  
  protected static final int LONG_WAIT_MILLIS = 120000;
  protected int pollInterval = 10000;
  protected BtsMessage.NodeType source = BtsMessage.NodeType.BTS;
  protected int idleCount = 0;
  protected static final int DEFAULT_MODE = 1;
  
  protected void setPollInterval(int millis)
  {
    this.pollInterval = millis;
  }
  
  /**
   * Waits for readiness, shuts the worker down and joins it, then removes the scenarioId entry
   * even when worker is null or an interrupt cut the wait short.
   */
  protected void stopWorker(LogWorker worker, boolean waitDone, int scenarioId)
  {
    try
    {
      if (worker != null) {
        // the worker has to be ready before it can be shut down
        if (!worker.isReady()) {
          worker.awaitReady();
        }
        worker.shutdown(waitDone);
        worker.join();
      }
    }
    catch (InterruptedException e)
    {
      this.logger.debug(messageTable[1], e);
    }
    this.threadRefs.remove(Integer.valueOf(scenarioId));
  }
  
  // decodes the message table
  static
  {
    String[] values = new String['\n'];
    int index = 0;
    String value = "";
    int next = -1;
    // Each pass XORs every char of value with one of five keys picked by position modulo 5,
    // interns the result and stores it at index. Starting from current -1, the default case fills
    // slot 0, cases 0 to 7 fill slots 1 to 8, and case 8 fills slot 9 and leaves the loop.
    decode: for (;;) {
      String s = value;
      int current = next;
      char[] chars = s.toCharArray();int charCount = chars.length;
      int i = 0;
      int length = charCount;
      for (;;)
      {
        if (length <= i)
        {
          value = new String(chars).intern();
          switch (current)
          {
          case 0: 
            values[index] = value;value = "";
            index = 2;next = 1;continue decode;
          case 1: 
            values[index] = value;value = "";
            index = 3;next = 2;continue decode;
          case 2: 
            values[index] = value;value = "";
            index = 4;next = 3;continue decode;
          case 3: 
            values[index] = value;value = "";
            index = 5;next = 4;continue decode;
          case 4: 
            values[index] = value;value = "";
            index = 6;next = 5;continue decode;
          case 5: 
            values[index] = value;value = "";
            index = 7;next = 6;continue decode;
          case 6: 
            values[index] = value;value = "";
            index = 8;next = 7;continue decode;
          case 7: 
            values[index] = value;value = "";
            index = 9;next = 8;continue decode;
          case 8: 
            values[index] = value;
            break decode;
          default: 
            values[index] = value;value = "";
            index = 1;next = 0;continue decode;
          }
        }
        else
        {
          switch (i%5)
          {
          case 0: 
            chars[i] = ((char)(chars[i] ^ 0x59)); break;
          case 1: 
            chars[i] = ((char)(chars[i] ^ 0x3C)); break;
          case 2: 
            chars[i] = ((char)(chars[i] ^ 0x40)); break;
          case 3: 
            chars[i] = ((char)(chars[i] ^ 0x5E)); break;
          default: 
            chars[i] = ((char)(chars[i] ^ 0x71));
          }
          i++;
        }
      }
    }
    messageTable = values;
  }
  
  /**
   * Returns true only for a ResultMessage that arrives after cancellation, once one waiter has
   * been woken. A null is logged and returns false, and any other message, including a
   * ResultMessage while not cancelled, reports 28 and returns false.
   */
  protected boolean handleMessage(BtsMessage message)
  {
    boolean handled = false;
    if (message == null) {
      this.logger.debug(messageTable[7]);
    } else if (((message instanceof ResultMessage)) && (this.cancelled)) {
      synchronized (this.lock)
      {
        this.lock.notify();
      }
      handled = true;
    } else {
      this.messageSender.reportStatus(28);
      this.logger.error(messageTable[8] + message
        .getClass() + messageTable[9]);
    }
    return handled;
  }
  
  /**
   * The first caller receives for up to WAIT_MILLIS, discards the reply and wakes one waiter. A
   * caller that finds waiting set, or any caller when verbose is on, waits on lock for up to
   * WAIT_MILLIS, so one call can take about 60 s.
   */
  protected void requestAndWait()
  {
    if (this.watchdogListener != null) {
      TimerRegistry.getInstance().removeListener(
        this.watchdogListener);
    }
    if (!this.waiting)
    {
      this.waiting = true;
      this.connection.receiveFromBTS(this.scenarioId, WAIT_MILLIS);
      synchronized (this.lock)
      {
        this.lock.notify();
      }
      this.waiting = false;
      if (!verbose) {
        return;
      }
    }
    synchronized (this.lock)
    {
      try
      {
        // Any exception, interrupts included, is logged and swallowed, so a timeout, a wake-up and
        // an interrupt look the same to the caller.
        this.lock.wait(WAIT_MILLIS);
      }
      catch (Exception e)
      {
        this.logger.debug(messageTable[6], e);
      }
    }
  }
  
  /**
   * Order: interrupt and then delete the scenario on the BTS, cancel the message sender, stop any
   * live worker with waitDone false, and remove the timeout listener.
   */
  protected void terminate()
  {
    this.connection.interruptScenario(this.scenarioId);
    this.connection.deleteScenario(this.scenarioId);
    this.messageSender.cancel();
    // If the reference exists but its worker has been collected, stopWorker is skipped and the map
    // entry stays.
    WeakReference ref = (WeakReference)this.threadRefs.get(Integer.valueOf(this.scenarioId));
    if (ref != null)
    {
      LogWorker worker = (LogWorker)ref.get();
      if (worker != null) {
        stopWorker(worker, false, this.scenarioId);
      }
    }
    if (this.timeoutListener != null) {
      TimerRegistry.getInstance().removeListener(
        this.timeoutListener);
    }
  }
  
  /**
   * A null is only logged, an ErrorMessage reports 68, and any other message reports 28 with its
   * class logged.
   */
  protected void processMessage(BtsMessage message)
  {
    if (message == null) {
      this.logger.debug(messageTable[5]);
      return;
    }
    if ((message instanceof ErrorMessage))
    {
      this.messageSender.reportStatus(68);
      this.logger.debug(messageTable[3]);
      return;
    }
    this.messageSender.reportStatus(28);
    this.logger.debug(messageTable[4] + message
      .getClass() + messageTable[2]);
  }
}
