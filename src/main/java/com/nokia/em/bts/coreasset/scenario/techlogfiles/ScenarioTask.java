/*
 * Runs one AbstractScenario as an AsyncTask: doInBackground delegates to the scenario's doExecute
 * and returns its result. cleanup logs, deletes the scenario's id from its connection and clears
 * started so that start() may be called again. It reads the scenario's protected fields directly,
 * which works because it is in the same package.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

class ScenarioTask extends AsyncTask
{
   ScenarioTask(AbstractScenario scenario)
   {
      this.scenario = scenario;
   }

   @Override
   protected Object doInBackground()
   {
      return scenario.doExecute();
   }

   @Override
   protected void cleanup()
   {
      // started is cleared only after deleteScenario has been called for the current id.
      scenario.logger.debug(logMessage);
      scenario.connection.deleteScenario(scenario.scenarioId);
      scenario.started = false;
   }

   final AbstractScenario scenario;

   /**
    * Log string, XOR-decoded when the class is loaded.
    */
   private static final String logMessage = decode("");

   /**
    * Same repeating five-key XOR as AbstractScenario.decode, with this class's own keys.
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
               key = 54;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 119;
               break;
            case 3:
               key = 86;
               break;
            default:
               key = 36;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
