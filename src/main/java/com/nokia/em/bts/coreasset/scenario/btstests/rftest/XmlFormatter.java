/*
 * Turns RF iteration results into nested tagged text. formatScenarios walks the list and calls
 * formatScenario for each iteration, which writes the measurement items block, the name and the
 * optional number, status and result between an opening and a closing tag. Every tag name is an
 * index into the static strings table, which is built once when the class loads. The optionalTag
 * overloads each treat one sentinel as "absent" and write no tag for it; tagValue places the value
 * between openTag and closeTag.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import java.util.List;

/**
 * Scenarios result formatting helper class
 * 
 */
public final class XmlFormatter {
    /**
     * Formatter for scenarios
     */
    static String formatScenarios(List<RfIteration> scenarios) {
        StringBuffer strbuf = new StringBuffer();
        // A null list gives an empty string. Iterations are appended in list order with no
        // separator, and a null element adds nothing because formatScenario returns an empty
        // string for it.
        if (scenarios != null) {
            for (RfIteration iteration : scenarios) {
                strbuf.append(formatScenario(iteration));
            }
        }
        return strbuf.toString();
    }

    /**
     * Formatter for RF iteration
     * 
     * @param scenario
     *            iteration to format
     */
    static String formatScenario(RfIteration scenario) {
        StringBuffer strbuf = new StringBuffer();
        if (scenario != null) {
            // Output order is fixed: opening tag from table entry 6, the items block, the name,
            // then number, status and result, then a closing tag from entry 7.
            strbuf.append(openTag(strings[6]));
            strbuf.append(formatItems(scenario.getItems()));
            strbuf.append(formatName(scenario.getName()));
            strbuf.append(formatScenarioFields(scenario));
            strbuf.append(closeTag(strings[7]));
        }
        return strbuf.toString();
    }

    /**
     * Optional iteration fields
     * 
     * @param scenario
     *            iteration whose fields are formatted
     */
    static String formatScenarioFields(RfIteration scenario) {
        StringBuffer strbuf = new StringBuffer();
        // Each field is written only when it differs from the sentinel of the chosen optionalTag
        // overload, so an absent field leaves no tag at all.
        strbuf.append(optionalTag(strings[11], scenario.getNumber()));
        strbuf.append(optionalTag(strings[10], scenario.getStatus()));
        strbuf.append(optionalTag(strings[9], scenario.getResult()));
        return strbuf.toString();
    }

    /**
     * Formatter for scenario name
     * 
     * @param name
     *            scenario name
     */
    static String formatName(String name) {
        StringBuffer strbuf = new StringBuffer();
        // This guard is needed because the String overload of optionalTag does not drop null: a
        // null fails its equals test and would be written as the text null.
        if (name != null) {
            strbuf.append(optionalTag(strings[13], name));
        }
        return strbuf.toString();
    }

    /**
     * Formats measurement iteration items
     */
    private static String formatItems(List<MeasurementItem> items) {
        StringBuffer strbuf = new StringBuffer();
        // A null list leaves out the whole block. An empty list still writes the opening tag
        // (entry 15) and the closing tag (entry 14) with nothing between them.
        if (items != null) {
            strbuf.append(openTag(strings[15]));
            for (MeasurementItem item : items) {
                strbuf.append(formatItem(item));
            }
            strbuf.append(closeTag(strings[14]));
        }
        return strbuf.toString();
    }

    /**
     * Formatter for measurement item
     */
    static String formatItem(MeasurementItem item) {
        StringBuffer strbuf = new StringBuffer();
        if (item != null) {
            // Name, value, unit and limit are each optional, and a null item gives an empty
            // string.
            strbuf.append(openTag(strings[5]));
            strbuf.append(optionalTag(strings[2], item.getName()));
            strbuf.append(optionalTag(strings[4], item.getValue()));
            strbuf.append(optionalTag(strings[0], item.getUnit()));
            strbuf.append(optionalTag(strings[3], item.getLimit()));
            strbuf.append(closeTag(strings[1]));
        }
        return strbuf.toString();
    }

    protected static String optionalTag(String key, int value) {
        String tag = "";
        // -1 marks an absent value. Any other number, including 0, is written.
        if (value != -1) {
            tag = tagValue(key, value);
        }
        return tag;
    }

    protected static String optionalTag(String key, float value) {
        String tag = "";
        // The comparison is exact, so only -1.0f is skipped; -0.999f would still be written.
        if (value != -1) {
            tag = tagValue(key, value);
        }
        return tag;
    }

    protected static String optionalTag(String key, String value) {
        String tag = "";
        // Values equal to table entry 12 are skipped. Calling equals on the table entry rather
        // than on value means a null value throws nothing.
        if (!strings[12].equals(value)) {
            tag = tagValue(key, value);
        }
        return tag;
    }

    protected static String optionalTag(String key, Object value) {
        String tag = "";
        // Only null is dropped; any other object is written through its toString.
        if (value != null) {
            tag = tagValue(key, value);
        }
        return tag;
    }

    protected static String openTag(String key) {
        return new StringBuilder("").append(key).append("").toString();
    }

    protected static String closeTag(String key) {
        // A closing tag differs from the opening tag built from the same key only by the prefix
        // taken from table entry 8.
        return new StringBuilder(strings[8]).append(key).append("").toString();
    }

    protected static String tagValue(String key, Object value) {
        // String concatenation converts value with toString, so an int 3 under key k gives
        // openTag(k) + "3" + closeTag(k).
        return openTag(key) + value + closeTag(key);
    }

    /**
     * The class has only static methods, and this private constructor prevents instances.
     */
    private XmlFormatter() {

    }

    /**
     * Holds the tag names that every formatting method reads by index; it is filled by the static
     * block below.
     */
    private static final String[] strings;
    private static final String fourthSpareName;
    private static final String secondSpareName;
    private static final String seventhSpareName;
    private static final String thirdSpareName;
    private static final String fifthSpareName;
    private static final String sixthSpareName;
    private static final String ninthSpareName;
    private static final String eleventhSpareName;
    private static final String eighthSpareName;
    private static final String firstSpareName;
    private static final String tenthSpareName;
    static {
        // XOR-decoded at class load: the spare names first, then the tag table
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each character is combined with a key chosen by its position modulo 5. For example,
        // positions 0, 5 and 10 use 26 and position 7 uses 123, so the five keys repeat along the
        // string.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        firstSpareName = decoded[0];
        secondSpareName = decoded[1];
        thirdSpareName = decoded[2];
        fourthSpareName = decoded[3];
        fifthSpareName = decoded[4];
        sixthSpareName = decoded[5];
        seventhSpareName = decoded[6];
        eighthSpareName = decoded[7];
        ninthSpareName = decoded[8];
        tenthSpareName = decoded[9];
        eleventhSpareName = decoded[10];
        String[] table = new String[16];
        // Decoded entries 11 to 26 become table slots 0 to 15, so strings[k] comes from encoded
        // entry 11 + k. The encoded array therefore needs at least 27 entries, or arraycopy
        // throws.
        System.arraycopy(decoded, 11, table, 0, 16);
        strings = table;
    }
}
