/*
 * Holds one cell configuration's numeric, boolean and time values, filled either directly by the
 * first constructor or by walking a DOM node in the second. The parser scans the node's children:
 * an active-flag element can end the scan, and each of two section elements has its child tags
 * read into fields, with applyTagValue handling three tags that both sections share. Tag names
 * come from the static tagNames table, which decode builds once in the static initializer.
 * BuildFlags.debug decides whether a tag or section that has matched is still tested against the
 * remaining names.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Holds the values parsed from a core asset message node.
 */

public class CellConfigMessage extends BaseMessage
{
  /**
   * Numeric fields start at -1, and the getters return -1 when no valid value was supplied; the
   * direct constructor overwrites only the values it takes.
   */
  private float gainFactor                = -1;

  private float offsetValue               = -1;

  /**
   * Like the other booleans, this reads false both when the tag said false and when the tag was
   * absent or failed to parse; there is no unset marker.
   */
  private boolean enabled;

  private boolean active;

  private long startTime                  = -1;

  private long endTime                    = -1;

  private long lastUpdateTime             = -1;

  private long lastSeenTime               = -1;

  private long expiryTime                 = -1;

  private float ratio                     = -1;

  private boolean paused;

  private int count                       = -1;

  private int limit                       = -1;

  private float threshold                 = -1;

  private boolean ready;

  private long stamp                      = -1;

  private long duration                   = -1;

  private float scale                     = -1;

  private long baseTime                   = -1;

  private long deadline                   = -1;

  private static final String tagKey1;
  private static final String tagKey2;
  private static final String tagKey3;
  private static final String tagKey4;
  private static final String tagKey5;
  private static final String tagKey6;
  private static final String tagKey7;
  private static final String tagKey8;
  private static final String tagKey9;
  private static final String tagKey10;
  private static final String tagKey11;
  private static final String tagKey12;
  private static final String tagKey13;
  private static final String tagKey14;
  private static final String tagKey15;
  private static final String tagKey16;

  /**
   * Each instance has its own logger, named after the runtime class, so a subclass logs under its
   * own name; it is set as soon as super returns, so the parsing constructor can already use it.
   */
  private Logger             logger      = Logger.getLogger(this.getClass());

  /**
   * Read by position: the parser uses each slot as a fixed tag name or log text, so reordering the
   * table changes which field each tag fills.
   */
  private static final String[] tagNames;

  // =====================================================================================================
  // CONSTRUCTOR.
  // =====================================================================================================
  public CellConfigMessage(int scenarioId,
                           float gainFactor,
                           float offsetValue,
                           boolean enabled,
                           boolean active,
                           long start_time,
                           long end_time,
                           long last_update_time,
                           long last_seen_time,
                           long expiry_time)
  {
    // Takes the nine values as given, with no range checks; ratio, count, limit and the other
    // numeric fields keep -1, and paused stays false.
    super(scenarioId);
    //Initialize the properties...
    this.gainFactor = gainFactor;
    this.offsetValue = offsetValue;
    this.enabled = enabled;
    this.active = active;
    this.startTime = start_time;
    this.endTime = end_time;
    this.lastUpdateTime = last_update_time;
    this.lastSeenTime = last_seen_time;
    this.expiryTime = expiry_time;

    // Only with BuildFlags.debug on does this constructor bump the static
    // CoreAssetFactory.usageCount; the parsing constructor never touches it.
    if(BuildFlags.debug)
    {
      CoreAssetFactory.usageCount++;
    }
  }
  // =====================================================================================================
  // CONSTRUCTOR.
  // Parses the child nodes of the given node into the properties.
  // =====================================================================================================
  public CellConfigMessage(int scenarioId, Node aCoreAssetListNode) throws Exception
  {
    // Field initializers have already run when super returns, so every value this loop does not
    // find keeps its -1 or false default.
    super(scenarioId);
    String nodeName             = "";
    Node   tempNode             = null;
    Node   configInfoElement    = null;
    Node   tempElem             = null;

    // Only direct children are scanned here; the two section elements are opened one level deeper,
    // and a child whose name matches none of the checks is passed over.
    NodeList tempNodeList       = aCoreAssetListNode.getChildNodes();//Get the child nodes of the parent node.
    NodeList   configItems;

    for (int i = 0; i < tempNodeList.getLength(); i++)//Cycle through the child nodes of the parent node.
    {
      tempNode = tempNodeList.item(i);//Get the current node.
      //Get the active flag..
      if(tempNode.getNodeName().equals(tagNames[6])||tempNode.getNodeName().equals(tagNames[16]))
      {
        // Boolean.valueOf gives true only for the text true in any letter case, so any other text
        // reads as inactive. A flag element with no child throws NullPointerException out of the
        // constructor, because this step is outside any try.
        active = Boolean.valueOf(tempNode.getFirstChild().getNodeValue().trim());
        // An active flag needs nothing further, so the scan moves on to the next child.
        if(isActive())
        {
          continue;
        }
        // An inactive entry ends the parsing.
        if(!BuildFlags.debug)
        {
          // Returning keeps whatever earlier children already set, while children after the flag
          // are never read. For example, children [tagNames[15] section, flag false, tagNames[5]
          // section] leave ratio, count and limit at -1. With debug on, the scan goes on and the
          // same node is also tested as a section.
          return;
        }
      }
      // The first section: each of its children goes through applyTagValue and then through the
      // checks below.
      if(tempNode.getNodeName().equals(tagNames[15]))
      {
        configInfoElement = tempNode;
        configItems =
          configInfoElement.getChildNodes();
        for (int j = 0; j < configItems.getLength(); j++)//Cycle through the XMl tags.
        {
          // The try covers a single child, so a bad value is logged and the loop moves on; the
          // field keeps its earlier value, because parsing fails before the assignment.
          try
          {
            tempElem = configItems.item(j);//Get the current node.
            //Get the current node name.
            nodeName = tempElem.getNodeName();
            // Runs for every child first, so gain, start and end tags are taken from this section
            // too. An exception thrown in it lands in the catch below and skips this child's
            // remaining checks.
            applyTagValue(tempElem,nodeName);
            //Get the "Enabled" flag tag contents.
            if(nodeName.equals(tagNames[14]))
            {
              // Unboxes under the same rule as the active flag: only true, in any case, gives
              // true.
              enabled = Boolean.valueOf(tempElem.getFirstChild().getNodeValue().trim()).
                  booleanValue();
              // With debug off, a matched tag skips the remaining name checks; with debug on,
              // every check runs for every child.
              if(!BuildFlags.debug)
              {
                continue;
              }
            }
            //Get the offset tag contents.
            if(nodeName.equals(tagNames[17]))
            {
              offsetValue = Float.parseFloat(tempElem.getFirstChild().getNodeValue().
                                            trim());
              if(!BuildFlags.debug)
              {
                continue;
              }
            }
            if(nodeName.equals(tagNames[4]))
            {
              lastUpdateTime = Long.parseLong(tempElem.getFirstChild().getNodeValue().
                                trim());
              if(!BuildFlags.debug)
              {
                continue;
              }
            }
            if(nodeName.equals(tagNames[21]))
            {
              lastSeenTime = Long.parseLong(tempElem.getFirstChild().getNodeValue().
                                trim());
              if(!BuildFlags.debug)
              {
                continue;
              }
            }
            // Last check in this section, so no continue is needed after it.
            if(nodeName.equals(tagNames[9]))
            {
              expiryTime = Long.parseLong(tempElem.getFirstChild().getNodeValue().trim());
            }
          }
          catch (Exception ex)
          {
            // The log line joins tagNames[18], the failing tag's name, tagNames[3], the exception
            // message and tagNames[7].
            logger.error(tagNames[18] + nodeName + tagNames[3] +
                         ex.getMessage() + tagNames[7]);
          }
        }
        // Without debug, a node that matched this section is not also tested against the second
        // section's name.
        if(!BuildFlags.debug)
        {
          continue;
        }
      }// end of if block

      // The second section is read the same way as the first, but into paused, ratio, count and
      // limit. Because applyTagValue runs here too, a gain, start or end tag in whichever section
      // comes later overwrites the value read earlier.
      if(tempNode.getNodeName().equals(tagNames[5]))
      {
        configInfoElement = tempNode;
        configItems =
          configInfoElement.getChildNodes();
        for (int j = 0; j < configItems.getLength(); j++)//Cycle through the XMl tags.
        {
          try
          {
            tempElem = configItems.item(j);//Get the current node.
            //Get the current node name.
            nodeName = tempElem.getNodeName();
            applyTagValue(tempElem,nodeName);
            //Get the "Paused" flag tag contents.
            if(nodeName.equals(tagNames[13]))
            {
             paused = Boolean.valueOf(tempElem.getFirstChild().getNodeValue().trim()).booleanValue();
             if(!BuildFlags.debug)
             {
               continue;
             }
            }
            //Get the ratio tag contents.
            if(nodeName.equals(tagNames[8]))
            {
              // Float.parseFloat accepts forms such as 0.75 or 1e-3; unparseable text is logged,
              // and ratio stays -1 unless an earlier tag set it.
              ratio = Float.parseFloat(tempElem.getFirstChild().getNodeValue().trim());
              if(!BuildFlags.debug)
              {
                continue;
              }
            }
            if(nodeName.equals(tagNames[12]))
            {
              // Integer.parseInt rejects decimals, so text such as 3.0 is logged and count keeps
              // its prior value.
              count = Integer.parseInt(tempElem.getFirstChild().getNodeValue().trim());
              if(!BuildFlags.debug)
              {
                continue;
              }
            }
            if(nodeName.equals(tagNames[19]))
            {
              limit = Integer.parseInt(tempElem.getFirstChild().getNodeValue().trim());
            }
          }
          catch (Exception ex)
          {
            // This section's log line uses tagNames[11], tagNames[10] and tagNames[20] around the
            // tag name and the exception message.
            logger.error(tagNames[11] + nodeName + tagNames[10] +
                         ex.getMessage() + tagNames[20]);
          }
        }
      }
    }// end of for loop
  }

  public float getGainFactor()
  {
    return this.gainFactor;
  }

  public float getOffsetValue()
  {
    return this.offsetValue;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }
  public boolean isActive()
  {
    return this.active;
  }

  public long getStartTime()
  {
    return this.startTime;
  }

  public long getEndTime()
  {
    return this.endTime;
  }

  public long getLastUpdateTime()
  {
    return this.lastUpdateTime;
  }

  public long getLastSeenTime()
  {
    return this.lastSeenTime;
  }

  public long getExpiryTime()
  {
    return this.expiryTime;
  }
  public boolean isPaused()
  {
    return this.paused;
  }
  public float getRatio()
  {
    return this.ratio;
  }

  public int getCount()
  {
    return this.count;
  }

  public int getLimit()
  {
    return this.limit;
  }

  public float getThreshold()
  {
    return this.threshold;
  }

  public boolean isReady()
  {
    return this.ready;
  }

  public long getStamp()
  {
    return this.stamp;
  }

  public long getDuration()
  {
    return this.duration;
  }

  public float getScale()
  {
    return this.scale;
  }

  public long getBaseTime()
  {
    return this.baseTime;
  }

  public long getDeadline()
  {
    return this.deadline;
  }
  /**
   * Parses the child's text into gainFactor, startTime or endTime when the name matches; with
   * debug off, the first match returns at once. Parse errors are not caught here, so they reach
   * the caller's try and are logged there.
   */
  private void applyTagValue(Node aTempElem, String aNodeName) {
    if(aNodeName.equals(tagNames[0]))
    {
      gainFactor = Float.parseFloat(aTempElem.getFirstChild().getNodeValue().trim());
      if(!BuildFlags.debug)
      {
        return;
      }
    }
    if(aNodeName.equals(tagNames[2]))
    {
      startTime = Long.parseLong(aTempElem.getFirstChild().getNodeValue().trim());
      if(!BuildFlags.debug)
      {
        return;
      }
    }
    if(aNodeName.equals(tagNames[1]))
    {
      endTime = Long.parseLong(aTempElem.getFirstChild().getNodeValue().trim());
    }
  }

  // Decodes an encoded string constant by XOR-ing each character with a repeating five-value key.
  private static String decode(String encoded)
  {
    char[] temp = encoded.toCharArray();
    for (int i = 0; i < temp.length; i++)
    {
      int key;
      // The key depends only on the index modulo 5: index 7 gives 7 % 5 = 2 and takes the third
      // key. Since XOR with the same key undoes itself, running decode twice returns the input.
      switch (i % 5)
      {
        case 0:
          key = 48;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 99;
          break;
      }
      temp[i] = (char) (temp[i] ^ key);
    }
    // intern returns the pooled instance for equal text, so equal decoded names share one String
    // object; the parser still compares them with equals.
    return new String(temp).intern();
  }

  static {
    // Runs once, when the class is initialised, before any constructor can read tagNames, so the
    // parser never sees a null table.
    tagKey3 = decode("");
    tagKey11 = decode("");
    tagKey2 = decode("");
    tagKey13 = decode("");
    tagKey8 = decode("");
    tagKey12 = decode("");
    tagKey15 = decode("");
    tagKey16 = decode("");
    tagKey7 = decode("");
    tagKey5 = decode("");
    tagKey6 = decode("");
    tagKey1 = decode("");
    tagKey10 = decode("");
    tagKey14 = decode("");
    tagKey4 = decode("");
    tagKey9 = decode("");
    // Has 22 slots because the parser reads indexes 0 through 21; an index of 22 or more would
    // throw ArrayIndexOutOfBoundsException.
    String[] names = new String[22];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = decode("");
    }
    // Assigned only after every slot is filled, so the final field never points at a partly built
    // array.
    tagNames = names;
  }
}
