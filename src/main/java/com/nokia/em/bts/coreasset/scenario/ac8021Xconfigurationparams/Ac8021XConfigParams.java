/*
 * Holds 802.1X configuration values keyed by Ac8021XParamKey, filled either from the child
 * elements of a DOM node or by copying an existing map. Parsing matches each child's node name
 * against the keys' node names and stores the text of the child's first node. Unknown names are
 * logged at debug level. toXml and toXmlWithoutStatus emit one element per key in enum order, and
 * the getters read single values; both write missing values as empty text. The shared static
 * Ac8021XParamKey.flag affects both parsing and whether the status key is left out.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Ac8021XConfigParams {

    /**
     * A key absent from this map reads as "" through getValueOrEmpty.
     */
    private Map<Ac8021XParamKey, String> params;
    /**
     * Assigned only by the DOM constructor; storeParam, the only user, is reached only from that
     * constructor.
     */
    private Logger logger;
    private static final String[] strings = { decode(""), decode(""), decode("") };

    public Ac8021XConfigParams(Node paramsRoot) {
        logger = Logger.getLogger(getClass());
        params = new HashMap<Ac8021XParamKey, String>();
        parseChildren(paramsRoot);
    }

    /**
     * Entries are copied into a new map, so later changes to the argument map do not show here; a
     * null argument makes putAll throw NullPointerException.
     */
    public Ac8021XConfigParams(Map<Ac8021XParamKey, String> parameters) {
        params = new HashMap<Ac8021XParamKey, String>();
        params.putAll(parameters);
    }

    private void parseChildren(Node paramsRoot) {
        int flag = Ac8021XParamKey.flag;
        NodeList nodeList = paramsRoot.getChildNodes();
        // a non-zero flag skips the bounds check on the first pass
        for (int i = 0; (flag != 0 && i == 0) || i < nodeList.getLength(); i++) {
            storeParam(nodeList.item(i));
        }
    }

    private void storeParam(Node node) {
        int flag = Ac8021XParamKey.flag;
        String nodeName = node.getNodeName();
        // Keys are tried in enum order and the first match wins; a repeated element overwrites the
        // value stored earlier for the same key.
        for (Ac8021XParamKey key : Ac8021XParamKey.values()) {
            // An element with no child, such as an empty element, is not stored and falls through
            // to the debug log.
            if ((nodeName.equals(key.getNodeName())) && (node.getFirstChild() != null)) {
                // Only the first child's text is taken; any later siblings inside the element are
                // ignored.
                String value = node.getFirstChild().getTextContent();
                params.put(key, value);
                return;
            }
        }
        logger.debug(new StringBuilder(strings[0]).append(nodeName).toString());
    }

    /**
     * Return XML with the parameters. Null values are formatted as empty strings.
     */
    public String toXml() {
        int flag = Ac8021XParamKey.flag;
        StringBuilder builder = new StringBuilder();
        // Elements follow Ac8021XParamKey declaration order, each written as opening text, value
        // and closing text.
        for (Ac8021XParamKey key : Ac8021XParamKey.values()) {
            String value = getValueOrEmpty(key);
            builder.append(new StringBuilder("").append(key.getNodeName()).append("").toString());
            builder.append(value);
            builder.append(new StringBuilder(strings[1]).append(key.getNodeName()).append("").toString());
        }
        return builder.toString();
    }

    /**
     * Same as toXml, but leaves out the client-status element while Ac8021XParamKey.flag is zero;
     * with a non-zero flag every key is written.
     */
    public String toXmlWithoutStatus() {
        int flag = Ac8021XParamKey.flag;
        StringBuilder builder = new StringBuilder();
        for (Ac8021XParamKey key : Ac8021XParamKey.values()) {
            if (!Ac8021XParamKey.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS.equals(key) || flag != 0) {
                String value = getValueOrEmpty(key);
                builder.append(new StringBuilder("").append(key.getNodeName()).append("").toString());
                builder.append(value);
                builder.append(new StringBuilder(strings[2]).append(key.getNodeName()).append("").toString());
            }
        }
        return builder.toString();
    }

    private String getValueOrEmpty(Ac8021XParamKey key) {
        String value = params.get(key);
        // Missing keys and keys stored with null both read as "".
        return (value == null) ? "" : value;
    }

    public String getClientEnabled() {
        return getValueOrEmpty(Ac8021XParamKey.PORT_NETWORK_ACCESS_CLIENT_ENABLED);
    }

    public String getSecurityClientStatus() {
        return getValueOrEmpty(Ac8021XParamKey.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS);
    }

    public String getSecurityDestinationGroup() {
        return getValueOrEmpty(Ac8021XParamKey.PORT_NETWORK_ACCESS_SECURITY_DESTINATION_GROUP);
    }

    public String getClientEapGuardTimer() {
        return getValueOrEmpty(Ac8021XParamKey.PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER);
    }

    /**
     * Returns the internal map itself, so changes made by callers alter what toXml and the getters
     * return.
     */
    public Map<Ac8021XParamKey, String> getParams() {
        return params;
    }

    // Restores a string constant stored in masked form.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 109;
                break;
            case 1:
                mask = 121;
                break;
            case 2:
                mask = 3;
                break;
            case 3:
                mask = 17;
                break;
            default:
                mask = 95;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

}
