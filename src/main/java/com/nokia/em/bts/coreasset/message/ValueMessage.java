/*
 * Extracts the trimmed text of one named child element from an XML DOM node, and keeps an empty
 * string when no child matches. The static initializer decodes two strings at class load into
 * tagName and keyName. The constructor compares each child's name with tagName, and getValue
 * returns the result.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValueMessage extends BaseMessage {

    private static String keyName;
    private String value;
    private static String tagName;

    public ValueMessage(int scenarioId, Node node) {
        super(scenarioId);
        // getValue returns this empty string, not null, when no child matches.
        this.value = "";
        boolean flagChecker = BuildFlags.enabled;
        NodeList nodes = node.getChildNodes();
        // With the flag set, the first child is handled before the length is checked.
        for (int idx = 0; (flagChecker && idx == 0) || idx < nodes.getLength(); idx++) {
            Node item = nodes.item(idx);
            // A child is skipped if it has no content or if its first child has no node value, as
            // with a nested element. Among matching children the last one wins.
            if (item.hasChildNodes() && item.getFirstChild() != null
                    && item.getFirstChild().getNodeValue() != null) {
                if (item.getNodeName().equals(tagName)) {
                    this.value = item.getFirstChild().getNodeValue().trim();
                }
            }
        }
    }

    public String getValue() {
        return this.value;
    }

    static {
        String s = "";
        int i = -1;
        // i starts at -1, so the first decoded string goes to tagName through the default branch.
        // The second goes to keyName, which ends the loop.
        while (true) {
            char[] b = s.toCharArray();
            int n = b.length;
            int a = 0;
            // XOR-decode the string with a five-character key
            while (a < n) {
                int c;
                switch (a % 5) {
                case 0:
                    c = 13;
                    break;
                case 1:
                    c = 57;
                    break;
                case 2:
                    c = 36;
                    break;
                case 3:
                    c = 103;
                    break;
                default:
                    c = 122;
                    break;
                }
                b[a] = (char) (b[a] ^ c);
                a++;
            }

            s = new String(b).intern();
            switch (i) {
            case 0:
                keyName = s;
                break;
            default:
                tagName = s;
                s = "";
                i = 0;
                continue;
            }
            break;
        }
    }
}
