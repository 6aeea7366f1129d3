/*
 * Runs a TechLogDownloadScenario as an AsyncTask: doInBackground calls runScenario. cleanup first
 * waits on the scenario's lock if the scenario is flagged waiting, then deletes its scenario id
 * and clears started.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

class DownloadScenarioRunner
extends AsyncTask
{
  final TechLogDownloadScenario scenario;
  private static final String messageLabel;
  
  DownloadScenarioRunner(TechLogDownloadScenario scenario)
  {
    this.scenario = scenario;
  }
  
  @Override
  protected Object doInBackground()
  {
    return this.scenario.runScenario();
  }
  
  @Override
  protected void cleanup()
  {
    // The wait is bounded by WAIT_MILLIS and can end early on a notify; either way cleanup goes
    // on, and an interrupt is only logged.
    if (this.scenario.waiting) {
      synchronized (this.scenario.lock)
      {
        try
        {
          this.scenario.lock.wait(TechLogDownloadScenario.WAIT_MILLIS);
        }
        catch (InterruptedException e)
        {
          this.scenario.logger.debug(messageLabel, e);
        }
      }
    }
    this.scenario.connection.deleteScenario(this.scenario.scenarioId);
    this.scenario.started = false;
  }
  
  static
  {
    char[] buf = "".toCharArray();int len = buf.length;
    for (int i = 0; len > i; i++) {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 3; break;
      case 1: 
        key = 14; break;
      case 2: 
        key = 2; break;
      case 3: 
        key = 20; break;
      default: 
        key = 25;
      }
      buf[i] = ((char)(buf[i] ^ key));
    }
    messageLabel = new String(buf).intern();
  }
}
