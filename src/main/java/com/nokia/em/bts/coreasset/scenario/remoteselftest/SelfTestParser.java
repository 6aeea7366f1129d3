/*
 * Reads a self-test result file as XML and wraps it in a SelfTestReport. parse builds a DOM with
 * external general and parameter entities and external DTD loading turned off where the parser
 * supports those features, and registers the instance itself as error handler, whose three
 * callbacks only log. It returns null for a null file, for configuration, SAX or I/O failures, and
 * when the root element's name differs from MESSAGES[1]; otherwise the report is built from the
 * root's child nodes. The static block fills ROOT_TAG and the message table before the logger is
 * set.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Holds no instance state; besides parsing, it receives the parser's callbacks for the documents
 * it parses.
 */
public class SelfTestParser implements ErrorHandler {
    /**
     * Logger for this class
     */
    private static Logger LOGGER;

    /**
     * Set by the first pass of the static block.
     */
    private static final String ROOT_TAG;
    private static final String[] MESSAGES;

    static {
        // Decodes the string table
        String[] decodedStrings = new String[7];
        String[] target = decodedStrings;
        String rootTag = null;
        int index = 0;
        String source = "";
        // Starting at id 6 makes the first pass set rootTag; the following passes, from id -1,
        // fill indexes 0 through 6 and the loop leaves after index 6. Each pass XORs the
        // characters of source with a key chosen by position modulo 5.
        int id = 6;

        decoding:
        while (true) {
            char[] tempCharArray = source.toCharArray();
            for (int position = 0; position < tempCharArray.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 119;
                        break;
                }
                tempCharArray[position] = (char) (tempCharArray[position] ^ key);
            }
            String tempString = new String(tempCharArray).intern();
            switch (id) {
                case 0:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 2;
                    source = "";
                    id = 1;
                    break;
                case 1:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 3;
                    source = "";
                    id = 2;
                    break;
                case 2:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 4;
                    source = "";
                    id = 3;
                    break;
                case 3:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 5;
                    source = "";
                    id = 4;
                    break;
                case 4:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 6;
                    source = "";
                    id = 5;
                    break;
                case 5:
                    target[index] = tempString;
                    break decoding;
                case 6:
                    rootTag = tempString;
                    source = "";
                    id = -1;
                    break;
                default:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 1;
                    source = "";
                    id = 0;
                    break;
            }
        }
        ROOT_TAG = rootTag;
        MESSAGES = decodedStrings;
        // LOGGER is set only after the loop, so nothing in the static block logs.
        LOGGER = Logger.getLogger(SelfTestParser.class);
    }

    public SelfTestParser() {
    }

    /**
     * Returns null rather than throwing for every failure it catches, so callers check only for
     * null.
     */
    public SelfTestReport parse(File file) {
        try {
            if (file == null) {
                return null;
            } else {
                // XML document
                Document document = null;
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                        .newInstance();
                // A factory that rejects any of these features throws
                // ParserConfigurationException, which is ignored; features set before the rejected
                // one stay in effect.
                try {
                    // Keep external entities and DTDs out of the parsed file
                    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException e) {
                    // The parser does not support these features; it parses with its defaults
                }
                // Entity references stay as reference nodes in the tree instead of being replaced
                // by their text.
                builderFactory.setExpandEntityReferences(false);
                try {

                    DocumentBuilder docBuilder = builderFactory
                            .newDocumentBuilder();
                    // With this handler, warnings and recoverable errors are only logged, so
                    // parsing continues past them.
                    docBuilder.setErrorHandler(this);
                    document = docBuilder.parse(file);
                } catch (ParserConfigurationException e) {
                    LOGGER.error(MESSAGES[0], e);
                } catch (SAXException e) {
                    // A SAX failure is logged without its exception and leaves document null,
                    // which returns null below.
                    LOGGER.error(MESSAGES[2]);

                }
                if (document == null) {
                    return null;
                }
                Element documentElement = document.getDocumentElement();

                // A root element with any other name gives null, so a well-formed file of another
                // kind yields no report.
                if (!MESSAGES[1].equals(documentElement.getNodeName())) {
                    return null;
                }

                NodeList root = documentElement.getChildNodes();

                // Only the root's direct child nodes are passed on; reading them is left to
                // SelfTestReport.
                return new SelfTestReport(root);
            }
        } catch (IOException e) {
            // Reached when the file cannot be read; null is returned as for the other failures.
            LOGGER.error(MESSAGES[3], e);
            return null;
        }

    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        // Logs only; not rethrowing lets parsing go on past the warning.
        LOGGER.warn(MESSAGES[6], exception);
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        // Logs only, so a recoverable error does not end the parse.
        LOGGER.error(MESSAGES[5], exception);
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        // Logs the fatal error without rethrowing; parse still reports the failed document through
        // its SAXException catch when the parser throws.
        LOGGER.error(MESSAGES[4], exception);
    }

}
