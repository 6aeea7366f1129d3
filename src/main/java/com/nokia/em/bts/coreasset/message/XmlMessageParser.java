/*
 * Turns the text body of an incoming message into a typed message object. It parses the body as
 * XML with one validating DOM parser and picks a message class by element name. A static
 * initializer builds a string table once, when the class loads; every element name and log text
 * used later is looked up there by index. The constructor configures the parser. parse() checks
 * the root element's name and reads header children into an id, a type and an info value. It
 * builds a message from the first recognised non-header child, stamps the header values on it and
 * returns it. Every failure inside parse() is logged and rethrown as InstantiationException.
 */
package com.nokia.em.bts.coreasset.message;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.Ac8021XConfigParamsElement;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.AcNonOpBackhaulParamsElement;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.GetBtsInfoData;
import com.nokia.em.bts.rp.master.connection.IncomingMessage;
import com.nokia.em.bts.rp.master.connection.MessageDecoder;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * MessageDecoder implementation. It holds one DocumentBuilder per instance and reuses it for every
 * call, which is why parse() is synchronized: DocumentBuilder is not guaranteed to be thread-safe.
 */
public class XmlMessageParser implements MessageDecoder {
    /**
     * Logger keyed by the runtime class, so a subclass logs under its own name.
     */
    private final Logger logger = Logger.getLogger(this.getClass());
    /**
     * Not final because it is assigned inside a try block; it stays null if builder creation
     * fails, and parse() then fails on its first use.
     */
    private DocumentBuilder documentBuilder;
    /**
     * Kept as a field so the same handler instance is installed on the builder.
     */
    private final ErrorHandler errorHandler;
    private static final String FOURTH_EXTRA_TEXT;
    private static final String THIRD_EXTRA_TEXT;
    private static final String FIRST_EXTRA_TEXT;
    private static final String FIFTH_EXTRA_TEXT;
    private static final String SECOND_EXTRA_TEXT;
    /**
     * Lookup table of 85 entries, indices 0 to 84, filled by the static initializer; parse() and
     * the constructor read it only by fixed index, so reordering entries changes which element
     * maps to which message class.
     */
    private static final String[] strings;

    static {
        // Sized 85 because the loop below writes slot 0 once and then slots 1 through 84, one per
        // case.
        String[] tableRef = new String[85];
        int slot = 0;
        String encoded = "";
        // Starts at 84 so the first five passes fill the five extra-text locals before any table
        // slot is written; 88 then hands over to the default branch via -1.
        int caseKey = 84;
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;

        // One pass per string: decode the current input, then let the switch store the result and
        // choose the next case. Passes run for case keys 84 to 88, then -1, then 0 to 83, which is
        // 90 passes in all; only case 83 leaves the loop.
        l1:
        while (true) {
            // Each character is XORed with a key that repeats every five characters
            char[] chars = encoded.toCharArray();
            // Length is read once; the XOR keeps the array length unchanged, so each decoded
            // string has exactly as many characters as its input.
            int length = chars.length;
            int counter = 0;
            while (counter < length) {
                // The key index is the character position modulo 5. Position 0 uses 66, position 7
                // uses 95 (7 % 5 = 2), and position 5 uses 66 again.
                chars[counter] = (char) (chars[counter] ^ switch (counter % 5) {
                    case 0 -> 66;
                    case 1 -> 29;
                    case 2 -> 95;
                    case 3 -> 65;
                    default -> 63;
                });
                counter++;
            }

            // Interning makes equal decoded strings share one instance; the comparisons in parse()
            // still use compareTo, so lookups do not depend on that.
            String decryptedString = new String(chars).intern();

            // Store in table based on current key index
            switch (caseKey) {
                // Case k stores into the slot set by the previous pass, which is k + 1: case 0
                // writes slot 1, then moves slot to 2 and the key to 1.
                case 0 -> { tableRef[slot] = decryptedString; slot = 2; encoded = ""; caseKey = 1; continue l1; }
                case 1 -> { tableRef[slot] = decryptedString; slot = 3; encoded = ""; caseKey = 2; continue l1; }
                case 2 -> { tableRef[slot] = decryptedString; slot = 4; encoded = ""; caseKey = 3; continue l1; }
                case 3 -> { tableRef[slot] = decryptedString; slot = 5; encoded = ""; caseKey = 4; continue l1; }
                case 4 -> { tableRef[slot] = decryptedString; slot = 6; encoded = ""; caseKey = 5; continue l1; }
                case 5 -> { tableRef[slot] = decryptedString; slot = 7; encoded = ""; caseKey = 6; continue l1; }
                case 6 -> { tableRef[slot] = decryptedString; slot = 8; encoded = ""; caseKey = 7; continue l1; }
                case 7 -> { tableRef[slot] = decryptedString; slot = 9; encoded = ""; caseKey = 8; continue l1; }
                case 8 -> { tableRef[slot] = decryptedString; slot = 10; encoded = ""; caseKey = 9; continue l1; }
                case 9 -> { tableRef[slot] = decryptedString; slot = 11; encoded = ""; caseKey = 10; continue l1; }
                case 10 -> { tableRef[slot] = decryptedString; slot = 12; encoded = ""; caseKey = 11; continue l1; }
                case 11 -> { tableRef[slot] = decryptedString; slot = 13; encoded = ""; caseKey = 12; continue l1; }
                case 12 -> { tableRef[slot] = decryptedString; slot = 14; encoded = ""; caseKey = 13; continue l1; }
                case 13 -> { tableRef[slot] = decryptedString; slot = 15; encoded = ""; caseKey = 14; continue l1; }
                case 14 -> { tableRef[slot] = decryptedString; slot = 16; encoded = ""; caseKey = 15; continue l1; }
                case 15 -> { tableRef[slot] = decryptedString; slot = 17; encoded = ""; caseKey = 16; continue l1; }
                case 16 -> { tableRef[slot] = decryptedString; slot = 18; encoded = ""; caseKey = 17; continue l1; }
                case 17 -> { tableRef[slot] = decryptedString; slot = 19; encoded = ""; caseKey = 18; continue l1; }
                case 18 -> { tableRef[slot] = decryptedString; slot = 20; encoded = ""; caseKey = 19; continue l1; }
                case 19 -> { tableRef[slot] = decryptedString; slot = 21; encoded = ""; caseKey = 20; continue l1; }
                case 20 -> { tableRef[slot] = decryptedString; slot = 22; encoded = ""; caseKey = 21; continue l1; }
                case 21 -> { tableRef[slot] = decryptedString; slot = 23; encoded = ""; caseKey = 22; continue l1; }
                case 22 -> { tableRef[slot] = decryptedString; slot = 24; encoded = ""; caseKey = 23; continue l1; }
                case 23 -> { tableRef[slot] = decryptedString; slot = 25; encoded = ""; caseKey = 24; continue l1; }
                case 24 -> { tableRef[slot] = decryptedString; slot = 26; encoded = ""; caseKey = 25; continue l1; }
                case 25 -> { tableRef[slot] = decryptedString; slot = 27; encoded = ""; caseKey = 26; continue l1; }
                case 26 -> { tableRef[slot] = decryptedString; slot = 28; encoded = ""; caseKey = 27; continue l1; }
                case 27 -> { tableRef[slot] = decryptedString; slot = 29; encoded = ""; caseKey = 28; continue l1; }
                case 28 -> { tableRef[slot] = decryptedString; slot = 30; encoded = ""; caseKey = 29; continue l1; }
                case 29 -> { tableRef[slot] = decryptedString; slot = 31; encoded = ""; caseKey = 30; continue l1; }
                case 30 -> { tableRef[slot] = decryptedString; slot = 32; encoded = ""; caseKey = 31; continue l1; }
                case 31 -> { tableRef[slot] = decryptedString; slot = 33; encoded = ""; caseKey = 32; continue l1; }
                case 32 -> { tableRef[slot] = decryptedString; slot = 34; encoded = ""; caseKey = 33; continue l1; }
                case 33 -> { tableRef[slot] = decryptedString; slot = 35; encoded = ""; caseKey = 34; continue l1; }
                case 34 -> { tableRef[slot] = decryptedString; slot = 36; encoded = ""; caseKey = 35; continue l1; }
                case 35 -> { tableRef[slot] = decryptedString; slot = 37; encoded = ""; caseKey = 36; continue l1; }
                case 36 -> { tableRef[slot] = decryptedString; slot = 38; encoded = ""; caseKey = 37; continue l1; }
                case 37 -> { tableRef[slot] = decryptedString; slot = 39; encoded = ""; caseKey = 38; continue l1; }
                case 38 -> { tableRef[slot] = decryptedString; slot = 40; encoded = ""; caseKey = 39; continue l1; }
                case 39 -> { tableRef[slot] = decryptedString; slot = 41; encoded = ""; caseKey = 40; continue l1; }
                case 40 -> { tableRef[slot] = decryptedString; slot = 42; encoded = ""; caseKey = 41; continue l1; }
                case 41 -> { tableRef[slot] = decryptedString; slot = 43; encoded = ""; caseKey = 42; continue l1; }
                case 42 -> { tableRef[slot] = decryptedString; slot = 44; encoded = ""; caseKey = 43; continue l1; }
                case 43 -> { tableRef[slot] = decryptedString; slot = 45; encoded = ""; caseKey = 44; continue l1; }
                case 44 -> { tableRef[slot] = decryptedString; slot = 46; encoded = ""; caseKey = 45; continue l1; }
                case 45 -> { tableRef[slot] = decryptedString; slot = 47; encoded = ""; caseKey = 46; continue l1; }
                case 46 -> { tableRef[slot] = decryptedString; slot = 48; encoded = ""; caseKey = 47; continue l1; }
                case 47 -> { tableRef[slot] = decryptedString; slot = 49; encoded = ""; caseKey = 48; continue l1; }
                case 48 -> { tableRef[slot] = decryptedString; slot = 50; encoded = ""; caseKey = 49; continue l1; }
                case 49 -> { tableRef[slot] = decryptedString; slot = 51; encoded = ""; caseKey = 50; continue l1; }
                case 50 -> { tableRef[slot] = decryptedString; slot = 52; encoded = ""; caseKey = 51; continue l1; }
                case 51 -> { tableRef[slot] = decryptedString; slot = 53; encoded = ""; caseKey = 52; continue l1; }
                case 52 -> { tableRef[slot] = decryptedString; slot = 54; encoded = ""; caseKey = 53; continue l1; }
                case 53 -> { tableRef[slot] = decryptedString; slot = 55; encoded = ""; caseKey = 54; continue l1; }
                case 54 -> { tableRef[slot] = decryptedString; slot = 56; encoded = ""; caseKey = 55; continue l1; }
                case 55 -> { tableRef[slot] = decryptedString; slot = 57; encoded = ""; caseKey = 56; continue l1; }
                case 56 -> { tableRef[slot] = decryptedString; slot = 58; encoded = ""; caseKey = 57; continue l1; }
                case 57 -> { tableRef[slot] = decryptedString; slot = 59; encoded = ""; caseKey = 58; continue l1; }
                case 58 -> { tableRef[slot] = decryptedString; slot = 60; encoded = ""; caseKey = 59; continue l1; }
                case 59 -> { tableRef[slot] = decryptedString; slot = 61; encoded = ""; caseKey = 60; continue l1; }
                case 60 -> { tableRef[slot] = decryptedString; slot = 62; encoded = ""; caseKey = 61; continue l1; }
                case 61 -> { tableRef[slot] = decryptedString; slot = 63; encoded = ""; caseKey = 62; continue l1; }
                case 62 -> { tableRef[slot] = decryptedString; slot = 64; encoded = ""; caseKey = 63; continue l1; }
                case 63 -> { tableRef[slot] = decryptedString; slot = 65; encoded = ""; caseKey = 64; continue l1; }
                case 64 -> { tableRef[slot] = decryptedString; slot = 66; encoded = ""; caseKey = 65; continue l1; }
                case 65 -> { tableRef[slot] = decryptedString; slot = 67; encoded = ""; caseKey = 66; continue l1; }
                case 66 -> { tableRef[slot] = decryptedString; slot = 68; encoded = ""; caseKey = 67; continue l1; }
                case 67 -> { tableRef[slot] = decryptedString; slot = 69; encoded = ""; caseKey = 68; continue l1; }
                case 68 -> { tableRef[slot] = decryptedString; slot = 70; encoded = ""; caseKey = 69; continue l1; }
                case 69 -> { tableRef[slot] = decryptedString; slot = 71; encoded = ""; caseKey = 70; continue l1; }
                case 70 -> { tableRef[slot] = decryptedString; slot = 72; encoded = ""; caseKey = 71; continue l1; }
                case 71 -> { tableRef[slot] = decryptedString; slot = 73; encoded = ""; caseKey = 72; continue l1; }
                case 72 -> { tableRef[slot] = decryptedString; slot = 74; encoded = ""; caseKey = 73; continue l1; }
                case 73 -> { tableRef[slot] = decryptedString; slot = 75; encoded = ""; caseKey = 74; continue l1; }
                case 74 -> { tableRef[slot] = decryptedString; slot = 76; encoded = ""; caseKey = 75; continue l1; }
                case 75 -> { tableRef[slot] = decryptedString; slot = 77; encoded = ""; caseKey = 76; continue l1; }
                case 76 -> { tableRef[slot] = decryptedString; slot = 78; encoded = ""; caseKey = 77; continue l1; }
                case 77 -> { tableRef[slot] = decryptedString; slot = 79; encoded = ""; caseKey = 78; continue l1; }
                case 78 -> { tableRef[slot] = decryptedString; slot = 80; encoded = ""; caseKey = 79; continue l1; }
                case 79 -> { tableRef[slot] = decryptedString; slot = 81; encoded = ""; caseKey = 80; continue l1; }
                case 80 -> { tableRef[slot] = decryptedString; slot = 82; encoded = ""; caseKey = 81; continue l1; }
                case 81 -> { tableRef[slot] = decryptedString; slot = 83; encoded = ""; caseKey = 82; continue l1; }
                case 82 -> { tableRef[slot] = decryptedString; slot = 84; encoded = ""; caseKey = 83; continue l1; }
                // Final pass: writes slot 84, the last index, and leaves the loop. The
                // constructor's error log uses this entry.
                case 83 -> { tableRef[slot] = decryptedString;
                    break l1; }
                // Cases 84 to 88 fill the extra-text locals and leave slot at 0, so the table is
                // untouched until the default branch runs.
                case 84 -> { firstText = decryptedString; encoded = ""; caseKey = 85; continue l1; }
                case 85 -> { secondText = decryptedString; encoded = ""; caseKey = 86; continue l1; }
                case 86 -> { thirdText = decryptedString; encoded = ""; caseKey = 87; continue l1; }
                case 87 -> { fourthText = decryptedString; encoded = ""; caseKey = 88; continue l1; }
                case 88 -> { fifthText = decryptedString; encoded = ""; caseKey = -1; continue l1; }
                // Reached only with key -1, set by case 88. It writes slot 0 and starts the
                // numbered cases at key 0 with slot 1.
                default -> { tableRef[slot] = decryptedString; slot = 1; encoded = ""; caseKey = 0; continue l1; }
            }
        }

        // Static finals are assigned once, after the loop, because a blank final cannot be
        // assigned inside the loop's branches.
        strings = tableRef;
        FIRST_EXTRA_TEXT = firstText;
        SECOND_EXTRA_TEXT = secondText;
        THIRD_EXTRA_TEXT = thirdText;
        FOURTH_EXTRA_TEXT = fourthText;
        FIFTH_EXTRA_TEXT = fifthText;
    }

    /**
     * Builds the handler first, because the builder created below needs it installed before any
     * parse.
     */
    public XmlMessageParser() {
        // Validation problems are reported here and ignored
        this.errorHandler = new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) {
            }

            @Override
            public void error(SAXParseException e) {
            }

            @Override
            public void fatalError(SAXParseException e) {
            }
        };

        // Validating parser
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Validation makes the parser check the document against its declared DTD. Combined with
        // the entity resolver below, any external DTD is read as empty input.
        factory.setValidating(true);
        // All factory settings must be applied before newDocumentBuilder(), because the builder
        // takes them from the factory when it is created.
        setFeatureIfSupported(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // External general and parameter entities are turned off, and external DTD loading is
        // turned off for the non-validating mode; on a parser that lacks a feature, the helper
        // leaves its default.
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // XInclude processing is off, so include elements in a message are kept as plain elements.
        factory.setXIncludeAware(false);
        try {
            // On ParserConfigurationException the field stays null and the error is only logged,
            // so construction still succeeds.
            this.documentBuilder = factory.newDocumentBuilder();
            this.documentBuilder.setErrorHandler(errorHandler);
            // Any external entity the parser still asks for, by public or system id, resolves to
            // an empty reader, so no file or network resource is opened while parsing.
            this.documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        } catch (ParserConfigurationException e) {
            this.logger.error(strings[84], e);
        }
    }

    /**
     * Applies one feature and swallows ParserConfigurationException, so a parser without that
     * feature keeps its default instead of failing the constructor.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // Parser does not support the feature; keep its defaults
        }
    }

    /**
     * Returns null when the root name does not match or no child is recognised. It throws
     * InstantiationException for malformed XML, bad header numbers, a missing or non-positive id,
     * and any other failure.
     */
    public synchronized BtsMessage parse(IncomingMessage message)
            throws InstantiationException {
        // Defaults of 0 apply when the header lacks the matching element. An id of 0 is rejected
        // once a message is built.
        int messageType = 0;
        int messageId = 0;
        int messageInfo = 0;
        BtsMessage parsedMessage = null;
        try {
            // Builds the input from the message body text. No system id is set, so a parse error's
            // system id may be null in the log text below.
            Document doc = documentBuilder.parse(new InputSource(new StringReader(message.getBody())));
            Element docElement = doc.getDocumentElement();
            String docString = docElement.getNodeName();

            // Only a root element whose name equals table entry 45 is read; any other root returns
            // null without logging.
            if (docString.compareTo(strings[45]) == 0) {
                NodeList mainNodeList = docElement.getChildNodes();

                // Children are scanned in document order, and the first one that yields a message
                // ends the call. A header must come before the message element, or the id is still
                // 0 and the call fails.
                for (int i = 0; i < mainNodeList.getLength(); i++) {
                    // The header branch only updates the three values; the null check below then
                    // sees no message and the scan goes on.
                    if (mainNodeList.item(i).getNodeName().compareTo(strings[63]) == 0) {
                        // Header values apply to the message element that follows
                        NodeList header = mainNodeList.item(i).getChildNodes();

                        // Repeated header elements overwrite each other, so the last one wins.
                        for (int j = 0; j < header.getLength(); j++) {
                            if (header.item(j).getNodeName().compareTo(strings[30]) == 0) {
                                // Reads the element's first child as trimmed text. A non-numeric
                                // value raises NumberFormatException, and an empty element makes
                                // getFirstChild() return null; both end in the generic Exception
                                // branch.
                                messageId = Integer.parseInt(header.item(j).getFirstChild().getNodeValue().trim());
                            } else if (header.item(j).getNodeName().compareTo(strings[52]) == 0) {
                                messageType = Integer.parseInt(header.item(j).getFirstChild().getNodeValue().trim());
                            } else if (header.item(j).getNodeName().compareTo(strings[28]) == 0) {
                                messageInfo = Integer.parseInt(header.item(j).getFirstChild().getNodeValue().trim());
                            }
                        }
                    } else {
                        // The chain compares the child's name against table entries and stops at
                        // the first match. Adding a type means a new branch and the table index of
                        // its name.
                        String nodeName = mainNodeList.item(i).getNodeName();
                        Node node = mainNodeList.item(i);
                        if (nodeName.compareTo(strings[49]) == 0) {
                            parsedMessage = new CellStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[11]) == 0) {
                            parsedMessage = new CellStateMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[80]) == 0) {
                            parsedMessage = new CoreAssetValuesMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[82]) == 0) {
                            parsedMessage = new CoreAssetMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[77]) == 0) {
                            parsedMessage = new BtsStateMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[69]) == 0) {
                            parsedMessage = new CoreAssetStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[16]) == 0) {
                            parsedMessage = new ResultCodeMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[72]) == 0) {
                            parsedMessage = new CoreAssetEventMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[3]) == 0) {
                            parsedMessage = new CoreAssetConfigMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[25]) == 0) {
                            parsedMessage = new ParameterListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[83]) == 0) {
                            parsedMessage = new FileListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[51]) == 0) {
                            parsedMessage = new AlarmListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[68]) == 0) {
                            parsedMessage = new TestCaseListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[5]) == 0) {
                            parsedMessage = new VersionInfoMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[40]) == 0) {
                            parsedMessage = new TimeInfoMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[39]) == 0) {
                            parsedMessage = new SiteInfoMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[43]) == 0) {
                            parsedMessage = new HardwareInfoMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[79]) == 0) {
                            parsedMessage = new ModuleListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[35]) == 0) {
                            parsedMessage = new UnitStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[50]) == 0) {
                            parsedMessage = new CarrierListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[53]) == 0) {
                            parsedMessage = new CodedMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[23]) == 0) {
                            parsedMessage = new ActiveFlagMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[73]) == 0) {
                            parsedMessage = new FileTransferRequest(messageId, node);
                        } else if (nodeName.compareTo(strings[55]) == 0) {
                            parsedMessage = new LogListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[46]) == 0) {
                            parsedMessage = new CounterListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[4]) == 0) {
                            parsedMessage = new MeasurementMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[78]) == 0) {
                            parsedMessage = new TestScenarioResponse(messageId, node);
                        } else if (nodeName.compareTo(strings[42]) == 0) {
                            parsedMessage = new ConfigurationMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[70]) == 0) {
                            parsedMessage = new ScenarioStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[9]) == 0) {
                            parsedMessage = new AssetFileMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[65]) == 0) {
                            parsedMessage = new ScenarioListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[75]) == 0) {
                            parsedMessage = new ScenarioResultMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[31]) == 0) {
                            parsedMessage = new ResetResponseMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[10]) == 0) {
                            parsedMessage = new ConnectionStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[12]) == 0) {
                            parsedMessage = new InterfaceListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[41]) == 0) {
                            parsedMessage = new ChildNodeStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[27]) == 0) {
                            parsedMessage = new CodedLabelMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[60]) == 0) {
                            parsedMessage = new FloatValueMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[37]) == 0) {
                            // Acknowledge, empty-response and heartbeat messages get only the id;
                            // the element's content is not read.
                            parsedMessage = new AcknowledgeMessage(messageId);
                        } else if (nodeName.compareTo(strings[24]) == 0) {
                            parsedMessage = new IndexedValueMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[59]) == 0) {
                            parsedMessage = new LicenceParser(messageId, node);
                        } else if (nodeName.compareTo(strings[54]) == 0) {
                            parsedMessage = new EmptyResponseMessage(messageId);
                        } else if (nodeName.compareTo(strings[81]) == 0) {
                            parsedMessage = new HeartbeatMessage(messageId);
                        } else if (nodeName.compareTo(strings[76]) == 0) {
                            parsedMessage = new AntennaMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[58]) == 0) {
                            parsedMessage = new CellListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[17]) == 0) {
                            parsedMessage = new TransportStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[15]) == 0) {
                            parsedMessage = new SynchronizationMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[33]) == 0) {
                            parsedMessage = new PowerStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[64]) == 0) {
                            parsedMessage = new TemperatureMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[61]) == 0) {
                            parsedMessage = new FanStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[48]) == 0) {
                            parsedMessage = new CommissioningMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[21]) == 0) {
                            parsedMessage = new IpConfigurationMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[20]) == 0) {
                            parsedMessage = new RoutingTableMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[26]) == 0) {
                            parsedMessage = new VlanListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[57]) == 0) {
                            // Types from the scenario packages are assigned to a BtsMessage
                            // variable, so each must be a BtsMessage subtype for this to compile.
                            parsedMessage = new AcNonOpBackhaulParamsElement(messageId, node);
                        } else if (nodeName.compareTo(strings[22]) == 0) {
                            parsedMessage = new SoftwareListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[66]) == 0) {
                            parsedMessage = new FileTransferMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[47]) == 0) {
                            parsedMessage = new AlarmHistoryMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[67]) == 0) {
                            parsedMessage = new EventLogMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[71]) == 0) {
                            parsedMessage = new SecurityStatusMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[13]) == 0) {
                            parsedMessage = new ScenarioCompleteMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[36]) == 0) {
                            parsedMessage = new ScenarioReportMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[32]) == 0) {
                            parsedMessage = new Ac8021XConfigParamsElement(messageId, node);
                        } else if (nodeName.compareTo(strings[29]) == 0) {
                            parsedMessage = new CertificateListMessage(messageId, node);
                        } else if (nodeName.compareTo(strings[74]) == 0) {
                            parsedMessage = new GetBtsInfoData(messageId, node);
                        } else {
                            // Log unknown message type
                            this.logger.trace(strings[8] + nodeName + strings[18]);
                        }
                    }

                    // Checked after every child, headers included. Only a freshly built message
                    // can be non-null here, because a built one is returned or thrown at once.
                    if (parsedMessage != null) {
                        if (messageId > 0) {
                            // Header values are applied after construction, so constructors see
                            // only the id. Example: a header with id 7 and type 3 followed by a
                            // recognised element returns that message with id 7 and type 3.
                            parsedMessage.setMessageType(messageType);
                            parsedMessage.setMessageInfo(messageInfo);
                            // The flag is true only when the incoming message's code is exactly
                            // 401.
                            parsedMessage.setFlag(message.getCode() == 401);
                            return parsedMessage;
                        } else {
                            // A message needs a positive id from the header
                            this.logger.error(strings[2]);
                            // This exception is thrown inside the try, so the Exception clause
                            // below catches it, logs it again and wraps it in a new
                            // InstantiationException.
                            throw new InstantiationException(strings[44]);
                        }
                    }
                }
            }
            // Reached when the root name does not match or no child was recognised; the result is
            // then null.
            return parsedMessage;
        } catch (SAXParseException e) {
            // SAXParseException is caught before SAXException because it is a subclass; the other
            // order would not compile. The log adds the parser's line number and system id.
            String parseMsg = strings[14] + e.getLineNumber() + strings[1] + e.getSystemId();
            this.logger.error(strings[34] + parseMsg);
            // The cause is kept only as text; concatenating with "" calls the exception's
            // toString().
            throw new InstantiationException(strings[19] + e + "");
        } catch (SAXException e) {
            // Other SAX failures are logged with the full exception, then wrapped as text.
            this.logger.error(strings[0], e);
            throw new InstantiationException(strings[38] + e + "");
        } catch (Exception e) {
            // Catches runtime failures such as bad numbers, missing child text or a null builder,
            // plus the InstantiationException thrown above.
            this.logger.error(strings[7], e);
            throw new InstantiationException(strings[6] + e + "");
        } catch (Throwable e) {
            // Last resort for Errors and any other Throwable, so callers only ever see
            // InstantiationException from this method.
            this.logger.error(strings[56], e);
            throw new InstantiationException(strings[62] + e + "");
        }
    }

}
