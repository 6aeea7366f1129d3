/*
 * Reads an on/off flag from the children of an XML DOM node, and the flag starts as on. The static
 * initializer runs once at class load, before any constructor. It fills the string fields by
 * XOR-decoding one literal per pass. The constructor then compares child names and trimmed text
 * against two entries of markerNames, and isActive reports the result.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActiveFlagMessage extends BaseMessage {

    private static String markerOne;
    private static String markerTwo;
    private static String[] markerNames;
    /**
     * Starts true, and the constructor can only turn it off, never back on, so one matching child
     * anywhere is enough.
     */
    private boolean active = true;

    public ActiveFlagMessage(int scenarioId, Node node) throws Exception {
        super(scenarioId);
        NodeList nodes = node.getChildNodes();
        for (int idx = 0; idx < nodes.getLength(); idx++) {
            // A child counts only if its name equals markerNames[1] and it has a first child,
            // whose trimmed value is then compared with markerNames[0]. Plain text nodes and empty
            // elements fail this first test and are passed over.
            if (nodes.item(idx).getNodeName().compareTo(markerNames[1]) == 0
                    && nodes.item(idx).getFirstChild() != null) {
                if (nodes.item(idx).getFirstChild().getNodeValue().trim().equals(markerNames[0])) {
                    this.active = false;
                }
            }
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    static {
        String s = "";
        int i = 0;
        String[] strarr = new String[2];
        String[] tmpArr = strarr;
        int cnt = 1;
        // Each pass decodes one literal, and cnt picks where it goes: 1 to markerOne, 2 to
        // markerTwo, -1 to markerNames[0], then 0 to markerNames[1]. After that the array is
        // published and the loop breaks.
        while (true) {
            char[] b = s.toCharArray();
            int n = b.length;
            int a = 0;
            // XOR-decode the string with a five-character key
            while (a < n) {
                int c;
                // The key repeats every five positions, so position 7 uses 7 % 5 = 2, which is key
                // 20. XOR with the same key undoes itself.
                switch (a % 5) {
                case 0:
                    c = 30;
                    break;
                case 1:
                    c = 55;
                    break;
                case 2:
                    c = 20;
                    break;
                case 3:
                    c = 103;
                    break;
                default:
                    c = 57;
                    break;
                }
                b[a] = (char) (b[a] ^ c);
                a++;
            }

            s = new String(b).intern();
            switch (cnt) {
            case 0:
                tmpArr[i] = s;
                markerNames = strarr;
                break;
            case 1:
                markerOne = s;
                s = "";
                cnt = 2;
                continue;
            case 2:
                markerTwo = s;
                s = "";
                cnt = -1;
                continue;
            default:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 1;
                s = "";
                cnt = 0;
                continue;
            }
            break;
        }
    }
}
