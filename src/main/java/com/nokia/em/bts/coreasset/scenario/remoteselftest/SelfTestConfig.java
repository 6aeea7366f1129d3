/*
 * Turns the child nodes of a DOM configuration element into a title, scope, owner and a list of
 * SelfTestCase objects, and writes them back as XML text. The constructor runs parseChildren,
 * which builds one SelfTestCase from the children of each case element, so the whole tree below is
 * parsed at construction. toXml joins fixed fragments from lookupStrings with the three fields and
 * appends each case's toXml in list order.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SelfTestConfig {
    private String title;
    private String scope;
    private String owner;
    /**
     * Filled only during construction, in document order; getCases hands out this same list.
     */
    private List<SelfTestCase> cases = new ArrayList<SelfTestCase>();

    public SelfTestConfig(NodeList cfgChildren) {
        parseChildren(cfgChildren);
    }

    public List<SelfTestCase> getCases() {
        return cases;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append(lookupStrings[4]);
        // Fields are appended as they are; an unset field appends the text null through
        // StringBuilder.
        buf.append(lookupStrings[6]).append(title).append(lookupStrings[7]);
        buf.append(scope).append(lookupStrings[5]);
        buf.append(owner);
        for (SelfTestCase testCase : cases) {
            buf.append(testCase.toXml());
        }
        return buf.toString();
    }

    private void parseChildren(NodeList children) {
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Matched text elements need a first child node, else getFirstChild yields null and
            // trim fails; later duplicates overwrite earlier values.
            if (lookupStrings[2].equals(child.getNodeName())) {
                setTitle(child.getFirstChild().getNodeValue().trim());
            } else if (lookupStrings[0].equals(child.getNodeName())) {
                setScope(child.getFirstChild().getNodeValue().trim());
            } else if (lookupStrings[1].equals(child.getNodeName())) {
                setOwner(child.getFirstChild().getNodeValue().trim());
            } else if (lookupStrings[3].equals(child.getNodeName())) {
                NodeList caseChildren = child.getChildNodes();
                // All child nodes, whitespace text included, go to SelfTestCase, whose
                // parseChildren acts only on names it matches.
                SelfTestCase selfTestCase = new SelfTestCase(caseChildren);
                getCases().add(selfTestCase);
            }
        }
    }

    private static final String[] lookupStrings;

    private static final String idTag;

    private static final String typeTag;

    private static final String nameTag;

    private static final String valueTag;

    // string table, each entry masked with a five-character XOR key
    static {
        idTag = decode("");
        valueTag = decode("");
        typeTag = decode("");
        nameTag = decode("");
        // parseChildren and toXml read these by index, so reordering the array changes which name
        // each lookup uses.
        lookupStrings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * XORs each char with a key picked by position mod 5 (113, 36, 103, 8, 52, then repeating from
     * 113) and interns the result.
     */
    private static String decode(String value) {
        char[] masked = value.toCharArray();
        for (int counter = 0; counter < masked.length; counter++) {
            masked[counter] = (char) (
                    masked[counter]
                            ^
                            ((counter % 5) == 0 ? 113
                                    : ((counter % 5) == 1 ? 36
                                      : ((counter % 5) == 2 ? 103
                                    : ((counter % 5) == 3 ? 8 : 52))))
            );
        }
        return new String(masked).intern();
    }
}
