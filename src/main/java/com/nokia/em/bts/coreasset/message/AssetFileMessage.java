/*
 * Builds a file-transfer entry from an XML DOM node. The constructor scans the node's direct
 * children for a wrapper element whose name equals `xmlKeys[4]`. It then copies the trimmed text
 * of that wrapper's child elements into a `FileEntry` as name, path, user or password. The key
 * table is filled once in the static initializer through `decode`, so every name lookup depends on
 * class initialization having completed. Callers read the result through `getData`.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AssetFileMessage extends BaseMessage {

  private FileEntry data;

  private static final String xmlKeys[];

  private static final String firstReservedText, secondReservedText, thirdReservedText, fourthReservedText, 
   fifthReservedText;

  public AssetFileMessage(int scenarioId, Node node) throws Exception {
    super(scenarioId);
    NodeList nl = node.getChildNodes();
    data = new FileEntry();
    // Name starts as an empty string so the entry never carries a null name when no matching name
    // element appears; path, user and password keep whatever `FileEntry` sets by default.
    data.setName("");
    for (int jx = 0; jx < nl.getLength(); ++jx) {
        if (nl.item(jx).getNodeName().compareTo(xmlKeys[4]) == 0) {
            NodeList entryNodes = nl.item(jx).getChildNodes();
            for (int kx = 0; kx < entryNodes.getLength(); ++kx) {
                Node nd = entryNodes.item(kx);
                // Child elements with no children are skipped. If several wrapper elements match,
                // values from later ones overwrite earlier ones.
                if (nd.hasChildNodes()) {
                    if (nd.getNodeName().compareTo(xmlKeys[1]) == 0)
                        data.setName(nd.getFirstChild().getNodeValue().trim());
                    else
                    if (nd.getNodeName().compareTo(xmlKeys[2]) == 0)
                        data.setPath(nd.getFirstChild().getNodeValue().trim());
                    else
                    if (nd.getNodeName().compareTo(xmlKeys[0]) == 0)
                        data.setUser(nd.getFirstChild().getNodeValue().trim());
                    else
                    if (nd.getNodeName().compareTo(xmlKeys[3]) == 0)
                        data.setPassword(nd.getFirstChild().getNodeValue().trim().toCharArray());
                }
            }
        }
    }
  }

  public FileEntry getData() {
    return data;
  }

  static {
    firstReservedText = decode("");
    secondReservedText = decode("");
    thirdReservedText = decode("");
    fourthReservedText = decode("");
    fifthReservedText = decode("");
    String[] keys = new String[5];
    keys[0] = decode("");
    keys[1] = decode("");
    keys[2] = decode("");
    keys[3] = decode("");
    keys[4] = decode("");
    xmlKeys = keys;
  }

  // Strings are stored XOR-scrambled and unscrambled when the class loads.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; ++index) {
        int mask;
        // The mask cycles through five values by position. For example, index 0 and index 5 both
        // use 58, while index 7 uses 25 because 7 % 5 = 2. Since XOR is its own inverse, decoding
        // an output again returns the original input.
        switch (index % 5) {
            case 0:
                mask = 58;
                break;
            case 1:
                mask = 104;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 7;
                break;
            default:
                mask = 125;
                break;
        }
        chars[index] = (char) (chars[index] ^ mask);
    }
    // Interning makes equal decoded keys share one instance. An empty input yields an empty
    // string.
    return new String(chars).intern();
  }
}
