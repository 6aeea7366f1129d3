/*
 * Carries an integer kind code, an integer state code and a text label for an asset. One
 * constructor sets the kind directly; the other parses an XML DOM node. The parsing constructor
 * walks the node's direct children once and matches element names against a static key table
 * decoded at class load. It then maps each element's trimmed text to small integer codes.
 * Unrecognised or absent values keep the defaults, so callers may get -1 from `getKind` and
 * `getState` and null from `getLabel`.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AssetStateMessage extends BaseMessage {

  private int kind;
  private int state;
  private String label;

  private static final String xmlKeys[];

  private static final String firstReservedText, secondReservedText, thirdReservedText, fourthReservedText, 
   fifthReservedText, sixthReservedText, seventhReservedText, eighthReservedText, ninthReservedText;

  /**
   * Only kind is set here. State stays 0 and label stays null, the Java field defaults, which
   * differ from the -1 defaults of the parsing constructor.
   */
  public AssetStateMessage(int scenarioId, int kind) {
    super(scenarioId);
    this.kind = kind;
  }

  public AssetStateMessage(int scenarioId, Node node) throws Exception {
    super(scenarioId);
    // -1 marks a value that was not found. It remains when no element matches or when the
    // element's text matches no known key.
    kind = -1;
    state = -1;
    NodeList nl = node.getChildNodes();
    for (int jx = 0; jx < nl.getLength(); ++jx) {
        // This element name is compared case-sensitively, unlike the state and label names below.
        // Its text must equal `xmlKeys[1]` exactly to give kind 36, or `xmlKeys[7]` to give 37.
        if (nl.item(jx).getNodeName().compareTo(xmlKeys[8]) == 0) {
            if (nl.item(jx).getFirstChild() != null) {
                String nname = nl.item(jx).getFirstChild().getNodeValue().trim();
                if (nname.compareTo(xmlKeys[1]) == 0)  {
                    kind = 36;
                }
                else
                if (nname.compareTo(xmlKeys[7]) == 0) {
                    kind = 37;
                }
            }
        }
        // These checks are separate `if` statements rather than an else-if chain, so each child is
        // tested against all three names. A repeated element overwrites the earlier result.
        if (nl.item(jx).getNodeName().equalsIgnoreCase(xmlKeys[2])) {
            if (nl.item(jx).getFirstChild() != null) {
                String nvalue = nl.item(jx).getFirstChild().getNodeValue().trim();
                // State text is matched ignoring case, to codes 1 to 4. For example, text equal to
                // `xmlKeys[6]` in any case gives 2, and text matching none of the four keys leaves
                // -1.
                if (nvalue.equalsIgnoreCase(xmlKeys[6])) {
                    state = 2;
                }
                else
                if (nvalue.equalsIgnoreCase(xmlKeys[0])) {
                    state = 1;
                }
                else
                if (nvalue.equalsIgnoreCase(xmlKeys[5])) {
                    state = 3;
                }
                else
                if (nvalue.equalsIgnoreCase(xmlKeys[4])) {
                    state = 4;
                }
            }
        }
        // The label stays null when the element is missing or has no child node.
        if (nl.item(jx).getNodeName().equalsIgnoreCase(xmlKeys[3])) {
            if (nl.item(jx).getFirstChild() != null)
                label = nl.item(jx).getFirstChild().getNodeValue().trim();
        }
    }
  }

  public final int getKind() {
    return kind;
  }

  public final int getState() {
    return state;
  }

  public final String getLabel() {
    return label;
  }

  static {
    firstReservedText = decode("");
    secondReservedText = decode("");
    thirdReservedText = decode("");
    fourthReservedText = decode("");
    fifthReservedText = decode("");
    sixthReservedText = decode("");
    seventhReservedText = decode("");
    eighthReservedText = decode("");
    ninthReservedText = decode("");
    String[] keys = new String[9];
    keys[0] = decode("");
    keys[1] = decode("");
    keys[2] = decode("");
    keys[3] = decode("");
    keys[4] = decode("");
    keys[5] = decode("");
    keys[6] = decode("");
    keys[7] = decode("");
    keys[8] = decode("");
    xmlKeys = keys;
  }

  // Strings are stored XOR-scrambled and unscrambled when the class loads.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; ++index) {
        int mask;
        // The masks repeat every five characters: 93, 54, 7, 105, 112. For example, index 9 gives
        // 9 % 5 = 4 and falls to the default 112. The masks differ from those in
        // `AssetFileMessage.decode`, so the two classes' stored strings are not interchangeable.
        switch (index % 5) {
            case 0:
                mask = 93;
                break;
            case 1:
                mask = 54;
                break;
            case 2:
                mask = 7;
                break;
            case 3:
                mask = 105;
                break;
            default:
                mask = 112;
                break;
        }
        chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
