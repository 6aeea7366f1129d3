/*
 * Turns a DOM node into a licence message: the constructor stores the node's XML text through
 * setContent, then walks the node's direct children. A child whose name matches lookupStrings[32]
 * sets the numeric code from its text. A child matching lookupStrings[36] becomes one Licence, and
 * its own children are passed to parseValidity and parseLimits. Any other child that is not a text
 * node aborts construction with an InstantiationException. Every name comparison and the shared
 * dateFormat depend on the static block having filled lookupStrings through decode, and callers
 * read the results with getCode and getFeatures.
 */
package com.nokia.em.bts.coreasset.message;

import org.apache.log4j.Logger;

public class LicenceParser extends com.nokia.em.bts.rp.master.message.BaseMessage
{
    /**
     * Shared by all instances and built from lookupStrings[38] in the static block; parseValidity
     * uses it on the first 14 characters of each date value.
     */
    private static final java.text.SimpleDateFormat dateFormat;
    /**
     * Stays -1 unless a code element's text equals one of four table entries, which gives 36, 77,
     * 78 or 83.
     */
    private int code;
    /**
     * Raw list of Licence objects in document order, one per feature element, filled only by the
     * constructor and copied out by getFeatures.
     */
    private java.util.List features;

    /**
     * Each of these is assigned exactly once in the static block through decode.
     */
    private static final String stringConst1;
    private static final String stringConst2;
    private static final String stringConst3;
    private static final String stringConst4;
    private static final String stringConst5;
    private static final String stringConst6;
    private static final String stringConst7;
    private static final String stringConst8;
    private static final String stringConst9;
    private static final String stringConst10;
    private static final String stringConst11;
    private static final String stringConst12;
    private static final String stringConst13;
    private static final String stringConst14;
    private static final String stringConst15;
    private static final String stringConst16;
    private static final String stringConst17;
    private static final String stringConst18;
    private static final String stringConst19;
    private static final String stringConst20;
    private static final String stringConst21;
    private static final String stringConst22;
    private static final String stringConst23;
    private static final String stringConst24;
    private static final String stringConst25;
    private static final String stringConst26;
    private static final String stringConst27;
    private static final String stringConst28;
    /**
     * Per-instance logger keyed on the runtime class; the parse helpers report bad values here
     * instead of throwing, so construction continues past them.
     */
    private Logger log = org.apache.log4j.Logger.getLogger(getClass());
    /**
     * Holds the 39 decoded strings that the parser compares names and values against, the texts it
     * logs, and at index 38 the date pattern. Branches refer to entries by position, so changing
     * the order in the static block changes which element each branch matches.
     */
    private static final String[] lookupStrings;

    /**
     * Reads the message code and the feature licences from the given node.
     * 
     * @param unit
     * @param mesg
     * @throws Exception
     */
    public LicenceParser(final int unit, final org.w3c.dom.Node mesg)
            throws java.lang.Exception {
        // The unit number is passed to the superclass unchanged.
        super(unit);
        // The whole node is serialised and stored as content before any child is examined.
        setContent(com.nokia.em.bts.rp.master.tool.XmlTool.convert(mesg));

        // storage of the different licences
        this.features = new java.util.ArrayList();
        // -1 marks that no recognised code text has been seen yet.
        this.code = -1;

        // 3 different things to be stored here (types): feature > Licence, feature limits > LicenceLimits
        // validity > LicenceValidity

        final org.w3c.dom.NodeList nodes = mesg.getChildNodes();

        // Only direct children are scanned here; deeper levels are handled by the inner loop and
        // the helpers.
        for (int node = 0; node < nodes.getLength(); ++node) {
            // compareTo returning 0 means exact, case-sensitive equality of the node name.
            if (nodes.item(node).getNodeName().compareTo(
                    com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[32]) == 0) {
                // A code element with no child skips the continue below and falls through to the
                // later checks.
                if (nodes.item(node).getFirstChild() != null) {
                    // If the first child is itself an element, getNodeValue yields null, and trim
                    // then throws a NullPointerException out of the constructor.
                    final String message = nodes.item(node).getFirstChild().getNodeValue().trim();

                    // defining the message code from the text of the node
                    if (message.compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[35]) == 0) {
                        // Example: text equal to lookupStrings[35] sets code 36. Unmatched text
                        // leaves the previous value, and a later code element overwrites an
                        // earlier one.
                        this.code = 36;
                    } else if (message.compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[30]) == 0) {
                        this.code = 77;
                    } else if (message.compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[34]) == 0) {
                        this.code = 78;
                    } else if (message.compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[33]) == 0) {
                        this.code = 83;
                    }
                    // Skips the feature and text-node checks for this child.
                    continue;
                } // end if( mesg.item( node ).getFirstChild() != null )
            }

            // One Licence is added for every feature element, even one with no validity or limits
            // children, so the list length equals the number of feature elements.
            if (nodes.item(node)
                    .getNodeName()
                    .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[36]) == 0) {
                // licences are processed here, each feature is a different element and creates a Licence
                final com.nokia.em.bts.coreasset.scenario.licencemanagement.Licence licence = new com.nokia.em
                        .bts.coreasset.scenario.licencemanagement.Licence();
                final org.w3c.dom.NodeList feature = nodes.item(node).getChildNodes();
                // Children of a feature that match neither name are ignored silently, unlike at
                // the outer level where they throw.
                for (int limit = 0; limit < feature.getLength(); ++limit) {
                    final org.w3c.dom.Node item = feature.item(limit);
                    // Each matching child is parsed separately and passed to its setter, so
                    // repeated validity or limits children each trigger a setter call.
                    if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[37]) == 0) {
                        // node is Validity
                        final com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceValidity validity =
                                parseValidity(item.getChildNodes());
                        licence.setValidity(validity);

                    } else if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[31]) == 0) {
                        // Limits here
                        final com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceLimits limits =
                                parseLimits(item.getChildNodes());

                        licence.setLimits(limits);
                    }
                }
                // store the licence in the list
                this.features.add(licence);
                // Skips the text-node check, which a feature element would otherwise fail.
                continue;
            }

            // any other node has to be a text node
            if (nodes.item(node).getNodeType() != 3) {
                throw new java.lang.InstantiationException(
                        com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[29]);
            }
        }
    }

    /**
     * @return code
     */
    public final int getCode() {
        // Returns -1 when no code element held recognised text.
        return this.code;
    }

    /**
     * Return all stored features.
     * 
     * @return Feature array
     */
    public final com.nokia.em.bts.coreasset.scenario.licencemanagement.Licence[] getFeatures() {
        // A new array is built on each call, sized from the list; the Licence objects in it are
        // the same ones the parser holds.
        return (com.nokia.em.bts.coreasset.scenario.licencemanagement.Licence[]) this.features
                .toArray(new com.nokia.em.bts.coreasset.scenario.licencemanagement.Licence[0]);
    }

    /**
     * Parses LicenceValidity from passed nodes.
     * 
     * @param items
     *            Nodes containing validity info
     * @return LicenceValidity created from nodes
     */
    private com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceValidity parseValidity(
            final org.w3c.dom.NodeList items) {
        // Any field whose child element is absent or fails to parse is left at the LicenceValidity
        // default.
        final com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceValidity validity =
                new com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceValidity();
        for (int node = 0; node < items.getLength(); ++node) {
            // The try sits inside the loop, so one bad child is logged and the remaining children
            // are still read.
            try {
                final org.w3c.dom.Node item = items.item(node);

                // start emptying the contents
                if (item.getFirstChild() != null) {
                    if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[22]) == 0) {
                        validity.setName(item.getFirstChild().getNodeValue().trim());
                    } else if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[18]) == 0) {

                        final String tempInitial = item.getFirstChild().getNodeValue().trim();
                        // Only the first 14 characters are parsed, so a 20-character value has its
                        // last 6 ignored. A value shorter than 14 throws
                        // StringIndexOutOfBoundsException, which is logged by the generic handler.
                        validity.setStartDate(com.nokia.em.bts.coreasset.message.LicenceParser.dateFormat
                                .parse(tempInitial.substring(0, 14)));

                    } else if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[21]) == 0) {

                        final String tempFinal = item.getFirstChild().getNodeValue().trim();
                        validity.setEndDate(com.nokia.em.bts.coreasset.message.LicenceParser.dateFormat
                                .parse(tempFinal.substring(0, 14)));

                    } else if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[25]) == 0) {
                        // Here a null node value is skipped without logging; the other branches
                        // call trim directly, so a null there throws and is logged by the generic
                        // handler.
                        final String csfp = item.getFirstChild().getNodeValue();
                        if (csfp == null) {
                            continue;
                        }
                        final String tempCSFP = csfp.trim();
                        validity.setCsfpDate(com.nokia.em.bts.coreasset.message.LicenceParser.dateFormat
                                .parse(tempCSFP.substring(0, 14)));

                    } else if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[20]) == 0) {

                        final String tempGrace = item.getFirstChild().getNodeValue().trim();
                        // The text is parsed as an int and then widened, so a value beyond the int
                        // range fails with NumberFormatException even though the setter takes a
                        // long.
                        validity.setGracePeriod((long) Integer.parseInt(tempGrace));

                    } else if (item.getNodeName().compareTo(
                            com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[24]) == 0) {

                        final String tempPeriod = item.getFirstChild().getNodeValue().trim();
                        validity.setPeriod(Integer.parseInt(tempPeriod));
                    }
                }
            } catch (final java.text.ParseException ex) {
                this.log.error(
                        com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[23],
                        ex);
            } catch (final java.lang.Exception ex) {
                this.log.error(
                        com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[19],
                        ex);
            }
        }

        return validity;
    }

    /**
     * Parses LicenceLimits from passed nodes.
     * 
     * @param items
     *            Nodes containing limit info
     * @return LicenceLimits created from nodes
     */
    private com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceLimits parseLimits(
            final org.w3c.dom.NodeList items) {
        // Fields with no matching child keep the LicenceLimits defaults.
        final com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceLimits limits =
                new com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceLimits();
        for (int node = 0; node < items.getLength(); ++node) {
            try {
                final org.w3c.dom.Node item = items.item(node);

                // start populating from the list of nodes
                if (item.hasChildNodes()) {
                    final String nodeType = item.getNodeName();
                    // Content is read before the name is dispatched, so a non-text first child
                    // throws a NullPointerException whatever the name, and it is logged by the
                    // catch below.
                    final String nodeContent = item.getFirstChild().getNodeValue().trim();

                    if (nodeType
                            .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[15]) == 0) {
                        // Long.parseLong accepts optional signs and the full long range; text such
                        // as "abc" throws NumberFormatException and leaves the count unset.
                        final long count = Long.parseLong(nodeContent);
                        limits.setCount(count);
                    } else if (nodeType
                            .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[10]) == 0) {
                        limits.setName(nodeContent);
                    } else if (nodeType
                            .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[17]) == 0) {
                        // An unrecognised level is stored as -1, not skipped.
                        final int level = parseLevel(nodeContent);

                        limits.setLevel(level);
                    } else if (nodeType
                            .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[13]) == 0) {
                        final long count = Long.parseLong(nodeContent);
                        limits.setLowerCount(count);
                    } else if (nodeType
                            .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[16]) == 0) {
                        final long count = Long.parseLong(nodeContent);
                        limits.setUpperCount(count);
                    } else if (nodeType
                            .compareTo(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[14]) == 0) {
                        final long count = Long.parseLong(nodeContent);
                        limits.setWarningCount(count);
                    } else if (nodeType.equals(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[12])) {
                        // An unrecognised mode is logged inside parseMode and stored as -1.
                        final int mode = parseMode(nodeContent);

                        limits.setMode(mode);
                    } else {
                        // An element with content but an unknown name is logged as an error, with
                        // the name placed between two table texts.
                        this.log.error(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[9]
                                + nodeType + com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[7]);
                    }
                } else {
                    // An empty element gets only a debug message, whatever its name.
                    this.log.debug(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[11]
                            + item.getNodeName() + com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[8]);
                }
            } catch (final java.lang.Exception ex) {
                this.log.error(
                        com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[6],
                        ex);
            }
        }

        return limits;
    }

    /**
     * Parses License level from String.
     * 
     * @param levelStr
     *            String to parse for a level
     * @return Level defined in String, -1 if no level found
     */
    private int parseLevel(final String levelStr) {
        // -1 is returned unchanged when none of the three entries matches.
        int level = -1;

        // Unlike parseMode and the element-name checks, level matching ignores case.
        if (levelStr.equalsIgnoreCase(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[28])) {
            level = 1;
        } else if (levelStr.equalsIgnoreCase(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[26])) {
            level = 2;
        } else if (levelStr.equalsIgnoreCase(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[27])) {
            level = 3;
        }

        return level;
    }

    /**
     * Parses License mode from String.
     * 
     * @param modeStr
     *            String to parse for a mode
     * @return Mode defined in String, -1 if no mode found
     */
    private int parseMode(final String modeStr) {
        // Matching is case-sensitive; four entries map to modes 1 to 4.
        int mode = -1;

        if (modeStr.equals(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[5])) {
            mode = 1;
        } else if (modeStr.equals(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[0])) {
            mode = 2;
        } else if (modeStr.equals(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[3])) {
            mode = 3;
        } else if (modeStr.equals(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[1])) {
            mode = 4;
        } else {
            // Only unknown modes are logged; parseLevel returns -1 silently.
            this.log.error(com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[4] + modeStr
                    + com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[2]);
        }

        return mode;
    }

    /**
     * Restores a string kept in encoded form; each character is XORed with a key
     * that repeats every five characters.
     */
    private static String decode(final String text) {
        // toCharArray works on a copy, so the input string is not changed.
        final char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            // The key cycles with the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
            // key 61. XOR is its own inverse, so applying the same keys twice restores the input.
            switch (index % 5) {
            case 0:
                key = 31;
                break;
            case 1:
                key = 38;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 26;
                break;
            default:
                key = 109;
            }

            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        // intern returns the canonical instance, so equal results share one String object.
        return new String(chars).intern();
    }

    static {
        // Runs once at class initialisation, before any constructor, so every lookup below is
        // filled before parsing starts.
        stringConst26 = decode("");
        stringConst20 = decode("");
        stringConst5 = decode("");
        stringConst24 = decode("");
        stringConst22 = decode("");
        stringConst1 = decode("");
        stringConst4 = decode("");
        stringConst27 = decode("");
        stringConst21 = decode("");
        stringConst17 = decode("");
        stringConst6 = decode("");
        stringConst2 = decode("");
        stringConst13 = decode("");
        stringConst7 = decode("");
        stringConst12 = decode("");
        stringConst16 = decode("");
        stringConst19 = decode("");
        stringConst25 = decode("");
        stringConst10 = decode("");
        stringConst15 = decode("");
        stringConst9 = decode("");
        stringConst11 = decode("");
        stringConst3 = decode("");
        stringConst28 = decode("");
        stringConst14 = decode("");
        stringConst23 = decode("");
        stringConst8 = decode("");
        stringConst18 = decode("");

        // The 39 slots cover every index the class uses, the highest being 38.
        final String[] strings = new String[39];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        strings[19] = decode("");
        strings[20] = decode("");
        strings[21] = decode("");
        strings[22] = decode("");
        strings[23] = decode("");
        strings[24] = decode("");
        strings[25] = decode("");
        strings[26] = decode("");
        strings[27] = decode("");
        strings[28] = decode("");
        strings[29] = decode("");
        strings[30] = decode("");
        strings[31] = decode("");
        strings[32] = decode("");
        strings[33] = decode("");
        strings[34] = decode("");
        strings[35] = decode("");
        strings[36] = decode("");
        strings[37] = decode("");
        strings[38] = decode("");
        lookupStrings = strings;
        // Created last because it reads lookupStrings[38], which must already be assigned.
        dateFormat = new java.text.SimpleDateFormat(
                com.nokia.em.bts.coreasset.message.LicenceParser.lookupStrings[38]);
    }
}
