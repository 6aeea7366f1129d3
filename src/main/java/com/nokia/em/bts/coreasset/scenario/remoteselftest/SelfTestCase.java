/*
 * Builds one self-test case from the child nodes of a DOM case element and writes it back out as
 * XML text. The constructor hands the nodes to parseChildren, which fills the identifier, label
 * and result from text children and creates a SelfTestStep for each step element nested in a steps
 * container. toXml then joins fixed fragments from lookupStrings with the escaped fields and
 * appends each step's own toXml output in list order.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.util.ArrayList;
import java.util.List;

import com.nokia.em.poseidon.util.xml.XmlUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SelfTestCase {
    private String identifier;
    private String label;
    private String result;
    /**
     * getSteps returns this list itself, and parseChildren adds through that getter in document
     * order.
     */
    private List<SelfTestStep> steps = new ArrayList<SelfTestStep>();

    public SelfTestCase(NodeList caseChildren) {
        parseChildren(caseChildren);
    }

    public List<SelfTestStep> getSteps() {
        return steps;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append(lookupStrings[8]);
        // String.valueOf turns an unset field into the text null before XmlUtil.escape, so a null
        // identifier, label or result does not throw here.
        buf.append(lookupStrings[6]).append(XmlUtil.escape(String.valueOf(identifier))).append(lookupStrings[9]);
        buf.append(XmlUtil.escape(String.valueOf(label))).append(lookupStrings[7])
            .append(XmlUtil.escape(String.valueOf(result)));
        for (SelfTestStep step : steps) {
            buf.append(step.toXml());
        }
        return buf.toString();
    }

    private void parseChildren(NodeList children) {
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Each matched element needs a first child node, else getFirstChild yields null and
            // getNodeValue throws; a repeated element overwrites the earlier value.
            if (lookupStrings[2].equals(child.getNodeName())) {
                setIdentifier(child.getFirstChild().getNodeValue().trim());
            } else if (lookupStrings[5].equals(child.getNodeName())) {
                setLabel(child.getFirstChild().getNodeValue().trim());
            } else if (lookupStrings[1].equals(child.getNodeName())) {
                setResult(child.getFirstChild().getNodeValue().trim());
            } else if (lookupStrings[0].equals(child.getNodeName())) {
                // Only direct children of this container named by lookupStrings[3] become steps;
                // text and other nodes are skipped.
                NodeList stepChildren = child.getChildNodes();
                for (int j = 0; j < stepChildren.getLength(); j++) {
                    Node stepChild = stepChildren.item(j);
                    if (lookupStrings[3].equals(stepChild.getNodeName())) {
                        NodeList stepChildChildren = stepChild.getChildNodes();
                        // The attribute named by lookupStrings[4] must exist, otherwise
                        // getNamedItem returns null and getNodeValue throws.
                        SelfTestStep selfTestStep = new SelfTestStep(stepChild.getAttributes().getNamedItem(lookupStrings[4]).getNodeValue(), stepChildChildren);
                        getSteps().add(selfTestStep);
                    }
                }
            }
        }
    }

    private static final String[] lookupStrings;

    private static final String typeTag;

    private static final String resultTag;

    private static final String idTag;

    private static final String nameTag;

    private static final String valueTag;

    // string table, each entry masked with a five-character XOR key
    static {
        valueTag = decode("");
        nameTag = decode("");
        idTag = decode("");
        typeTag = decode("");
        resultTag = decode("");
        // parseChildren and toXml read these by index, so the order of entries is part of how both
        // methods work.
        lookupStrings = new String[] {
                decode(""),
                decode(""),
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
     * XORs each char with a key picked by position mod 5 (27, 21, 41, 70, 69, so index 5 reuses
     * 27) and interns the result; each class must decode with its own keys.
     */
    private static String decode(String value) {
        char[] masked = value.toCharArray();
        for (int counter = 0; counter < masked.length; counter++) {
            masked[counter] = (char) (
                    masked[counter]
                            ^
                            ((counter % 5) == 0 ? 27
                                    : ((counter % 5) == 1 ? 21
                                      : ((counter % 5) == 2 ? 41
                                    : ((counter % 5) == 3 ? 70 : 69))))
            );
        }
        return new String(masked).intern();
    }
}
