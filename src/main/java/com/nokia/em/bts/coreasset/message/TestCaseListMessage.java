package com.nokia.em.bts.coreasset.message;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class TestCaseListMessage extends BaseMessage {
    private final Vector testCases;           // a vector of test cases

    private int repetitions;            // the repetition time of test case
    private BtsTestScenario testCase;             // a test case
    private boolean enabled;            // enabled or not of one test case
    private String name;                // name of test case
    private static final String label0;
    private static final String label1;
    private static final String label2;
    private static final String label3;
    private static final String label4;
    private static final String label5;
    private static final String[] tagNames;


    // The strings are stored encoded and decoded once when the class is loaded.
    static {
        label0 = decode("");
        label1 = decode("");
        label4 = decode("");
        label5 = decode("");
        label2 = decode("");
        label3 = decode("");

        String[] decoded = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        tagNames = decoded;
    }

    /**
     * XORs each character with a five-value repeating key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Initialize the variables
     *
     * @param src         Source
     * @param name        Name
     * @param repetitions Repetitions
     * @param enabled     Enabled
     */
    public TestCaseListMessage(int src, String name, int repetitions, boolean enabled) {
        super(src);

        this.name = name;
        this.repetitions = repetitions;
        this.enabled = enabled;

        this.testCase = new BtsTestScenario(name, repetitions, enabled);
        //  Initialize the testCases Vector with an initial capacity of 10
        this.testCases = new Vector(10);
        this.testCases.addElement(testCase);
    }


    /**
     * Constructor
     *
     * @param src     Source
     * @param message Message in XML format
     * @throws Exception
     */
    public TestCaseListMessage(int src, Node message) throws Exception {
        super(src);
        boolean flag = AppSettings.enabled;

        // Default value of repetitions is "-1"
        repetitions = -1;
        //   Default name
        name = tagNames[3];
        //  Initialize the testCases Vector with an initial capacity of 10
        testCases = new Vector(10);
        //  Enabled defaults to false
        enabled = false;
        testCase = null;

        //  Get a list of all test case elements
        NodeList testCaseList = message.getOwnerDocument().getElementsByTagName(tagNames[7]);
        //  If there are no elements, the load fails.
        if (testCaseList.getLength() == 0) return;

        // foreach test case in the message; with the flag set, the first item is read without a bounds check
        for (int i = 0; (i == 0 && flag) || i < testCaseList.getLength(); i++) {
            //  Get the next test case.
            Node testCaseElement = testCaseList.item(i);

            //  If there are no settings for the test case, we can skip to the next test case.
            if (!testCaseElement.hasChildNodes()) continue;

            //  Get the test case's settings.
            NodeList testCaseSettings = testCaseElement.getChildNodes();

            //  Reset the test repetition count, test class name and enabled flag for the new test case.
            testCase = null;
            repetitions = -1;
            name = tagNames[0];
            enabled = false;

            // Loop through the test settings and try to read the various fields.
            for (int j = 0; (j == 0 && flag) || j < testCaseSettings.getLength(); j++) {
                Node settingNode = testCaseSettings.item(j);

                // If we found the name tag, read the test name
                if (settingNode.getNodeName().equals(tagNames[4])) {
                    name = settingNode.getFirstChild().getNodeValue().trim();
                    if (!flag) continue;
                }
                // If we found the repetitions tag, try to get the number of repetitions
                if (settingNode.getNodeName().equals(tagNames[6])) {
                    repetitions = Integer.parseInt(settingNode.getFirstChild().getNodeValue().trim());
                    if (!flag) continue;
                }
                // If we found the enabled tag, read whether the test case is enabled
                if (!settingNode.getNodeName().equals(tagNames[2])) continue;
                if (settingNode.getFirstChild().getNodeValue().trim().equalsIgnoreCase(tagNames[5])) {
                    enabled = true;
                    if (!flag) continue;
                }
                if (settingNode.getFirstChild().getNodeValue().trim().equalsIgnoreCase(tagNames[1])) {
                    enabled = false;
                }
            }

            // add the test case into the vector
            testCase = new BtsTestScenario(name, repetitions, enabled);
            testCases.addElement(testCase);
        }
    }


    /**
     * Gets a vector of Test Cases from Bts Test Scenario
     *
     * @return Test Cases
     */
    public Vector getTestCases() {
        return this.testCases;
    }
}
