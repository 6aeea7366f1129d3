/*
 * Turns the text of one kind of child element of an XML DOM node into a numeric code, or takes the
 * code directly from the int constructor. The static initializer runs at class load and
 * XOR-decodes seventeen literals in a fixed order. Eight go into single fields and nine into the
 * tagNames array. The node constructor matches child names and text against tagNames entries and
 * keeps -1 when nothing matches. getCode returns whichever value was set.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodedMessage extends BaseMessage {

    /**
     * Holds either the value passed to the int constructor or a code the node constructor picked
     * from a fixed table: 36, 77, 79, 80, 82, 83 or 139. It is -1 when no child matched.
     */
    private int code;
    private static String labelA;
    private static String labelB;
    private static String labelC;
    private static String labelD;
    private static String labelE;
    private static String labelF;
    private static String labelG;
    private static String labelH;
    private static String[] tagNames;

    public CodedMessage(int scenarioId, int code) {
        super(scenarioId);
        this.code = code;
    }

    public CodedMessage(int scenarioId, Node node) throws Exception {
        super(scenarioId);
        // The value stays -1 when no child carries a recognised text, which includes a node with
        // no children at all.
        this.code = -1;
        NodeList children = node.getChildNodes();
        for (int index = 0; index < children.getLength(); index++) {
            // Only children named tagNames[7] that have a first child reach the text table. Each
            // match overwrites code, so when there are two such children the last one wins.
            if (children.item(index).getNodeName().compareTo(tagNames[7]) == 0
                    && children.item(index).getFirstChild() != null) {
                String nodeText = children.item(index).getFirstChild().getNodeValue().trim();
                // The checks map tagNames[5] to 36, [0] to 77, [2] to 79, [8] to 80, [1] to 82,
                // [3] to 83 and [6] to 139. Text that matches none of them leaves code as it was
                // and moves on to the next child.
                if (nodeText.compareTo(tagNames[5]) == 0) {
                    this.code = 36;
                    continue;
                }
                if (nodeText.compareTo(tagNames[0]) == 0) {
                    this.code = 77;
                    continue;
                }
                if (nodeText.compareTo(tagNames[2]) == 0) {
                    this.code = 79;
                    continue;
                }
                if (nodeText.compareTo(tagNames[8]) == 0) {
                    this.code = 80;
                    continue;
                }
                if (nodeText.compareTo(tagNames[1]) == 0) {
                    this.code = 82;
                    continue;
                }
                if (nodeText.compareTo(tagNames[3]) == 0) {
                    this.code = 83;
                    continue;
                }
                if (nodeText.compareTo(tagNames[6]) != 0) {
                    continue;
                }
                this.code = 139;
                continue;
            }
            // Any other child must be a text node (DOM type 3), such as whitespace between
            // elements. A comment, another element, or a tagNames[7] element with no content makes
            // construction fail, with tagNames[4] as the message.
            if (children.item(index).getNodeType() != 3) {
                throw new InstantiationException(tagNames[4]);
            }
        }
    }

    public final int getCode() {
        return this.code;
    }

    static {
        String s = "";
        int i = 0;
        String[] strarr = new String[9];
        String[] tmpArr = strarr;
        // cnt starts at 8, so the first eight decoded strings go to labelH, labelD, labelF,
        // labelA, labelB, labelE, labelC and labelG in that order. State -1 then stores
        // tagNames[0], and states 0 to 7 fill entries 1 to 8.
        int cnt = 8;
        while (true) {
            char[] b = s.toCharArray();
            int n = b.length;
            int a = 0;
            // XOR-decode the string with a five-character key
            while (a < n) {
                int c;
                // The key is chosen by position modulo five, so position 6 gives 6 % 5 = 1, which
                // is key 37.
                switch (a % 5) {
                case 0:
                    c = 72;
                    break;
                case 1:
                    c = 37;
                    break;
                case 2:
                    c = 87;
                    break;
                case 3:
                    c = 42;
                    break;
                default:
                    c = 61;
                    break;
                }
                b[a] = (char) (b[a] ^ c);
                a++;
            }
            s = new String(b).intern();
            switch (cnt) {
            case 0:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 2;
                s = "";
                cnt = 1;
                continue;
            case 1:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 3;
                s = "";
                cnt = 2;
                continue;
            case 2:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 4;
                s = "";
                cnt = 3;
                continue;
            case 3:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 5;
                s = "";
                cnt = 4;
                continue;
            case 4:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 6;
                s = "";
                cnt = 5;
                continue;
            case 5:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 7;
                s = "";
                cnt = 6;
                continue;
            case 6:
                tmpArr[i] = s;
                tmpArr = strarr;
                i = 8;
                s = "";
                cnt = 7;
                continue;
            case 7:
                tmpArr[i] = s;
                // tagNames is assigned only after all nine entries are filled, so the constructor
                // never sees a partly filled array.
                tagNames = strarr;
                break;
            case 8:
                labelH = s;
                s = "";
                cnt = 9;
                continue;
            case 9:
                labelD = s;
                s = "";
                cnt = 10;
                continue;
            case 10:
                labelF = s;
                s = "";
                cnt = 11;
                continue;
            case 11:
                labelA = s;
                s = "";
                cnt = 12;
                continue;
            case 12:
                labelB = s;
                s = "";
                cnt = 13;
                continue;
            case 13:
                labelE = s;
                s = "";
                cnt = 14;
                continue;
            case 14:
                labelC = s;
                s = "";
                cnt = 15;
                continue;
            case 15:
                labelG = s;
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
