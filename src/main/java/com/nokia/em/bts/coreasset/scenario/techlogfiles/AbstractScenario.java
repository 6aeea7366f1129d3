/*
 * Provides the base for scenarios that run on a BtsConnection. start() refuses a second start
 * while the started flag is set, then hands this object to a ScenarioTask. That task runs the
 * subclass's doExecute() in the background and, in cleanup, deletes the scenario id from the
 * connection and clears started. The three constructors chain: each one adds first the message
 * node type and then a file-number list, and messageType and fileNames keep their defaults when
 * not given. scenarioId is never set here, so cleanup deletes whatever id a subclass stored, or 0.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractScenario implements Scenario
{
   public AbstractScenario(BtsConnection connection,
                           String scenarioTypeName)
   {
      logger = Logger.getLogger(getClass());
      this.connection = connection;
      this.scenarioTypeName = scenarioTypeName;
   }

   public AbstractScenario(BtsConnection connection,
                           String scenarioTypeName, NodeType messageType)
   {
      this(connection, scenarioTypeName);
      this.messageType = messageType;
   }

   public AbstractScenario(BtsConnection connection,
                           NodeType messageType, String scenarioTypeName,
                           List<Integer> fileNames)
   {
      this(connection, scenarioTypeName, messageType);
      this.fileNames = fileNames;
   }

   protected abstract Object doExecute();

   @Override
   public void start()
   {
      logger.trace(messages[1]);

      // started is cleared only by ScenarioTask.cleanup, so a scenario can be started again once
      // its task has cleaned up.
      if (started)
      {
         logger.debug(messages[0]);
         throw new IllegalStateException(messages[2]);
      }
      started = true;
      ScenarioTask task = new ScenarioTask(this);
      task.start();
   }

   public NodeType getMessageType()
   {
      return messageType;
   }

   @Override
   public boolean stop()
   {
      logger.debug(messages[3]);
      return true;
   }

   public void setMessageType(NodeType messageType)
   {
      this.messageType = messageType;
   }

   protected Logger logger;
   protected BtsConnection connection;
   /**
    * Id passed to deleteScenario on cleanup.
    */
   protected int scenarioId;
   protected String scenarioTypeName;
   protected NodeType messageType = NodeType.BTS;
   protected List<Integer> fileNames = new ArrayList<Integer>();
   protected boolean started;

   /**
    * Log strings, XOR-decoded when the class is loaded.
    */
   private static final String[] messages;

   static
   {
      String[] encoded = {
         "", "", "", ""
      };
      messages = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
      {
         messages[i] = decode(encoded[i]);
      }
   }

   /**
    * Each char is XORed with a key picked by its index mod 5, so the keys repeat every five chars:
    * index 5 uses the same key as index 0. The result is interned, so equal texts share one
    * instance.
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
               key = 82;
               break;
            case 1:
               key = 50;
               break;
            case 2:
               key = 89;
               break;
            case 3:
               key = 2;
               break;
            default:
               key = 10;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
