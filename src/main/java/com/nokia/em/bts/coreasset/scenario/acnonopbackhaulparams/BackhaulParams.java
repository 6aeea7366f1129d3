/*
 * Holds backhaul parameter values keyed by the BackhaulParam enum, built either from the children
 * of a DOM element or by copying a ready map. Parsing matches each child's name against every
 * constant's node name. The server-list element is flattened into one string by readServerList,
 * and other elements keep their first child's text. The typed getters, toXmlString and
 * toDebugString all read through getValue, so an absent parameter shows as an empty string.
 * Equality and hashing depend only on this map.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackhaulParams {
    /**
     * Filled only by a constructor; when an element name repeats during parsing, put keeps the
     * last value read.
     */
    private Map<BackhaulParam, String> entries;
    public static final String SPACE = " ";
    public static final String START_LINEBREAK;
    public static final String END_LINEBREAK;
    public static final String GUI_LINEBREAK;
    public static final String NEW_LINE = "";
    public static final String TAB = "";
    public static final String END_TAG_CLOSING = "";
    public static final String LINEBREAK;
    private Logger logger;
    /**
     * Shared by every instance and copied into a local at the start of each loop method;
     * NonOpBackhaulScenario's constructor can invert it.
     */
    public static boolean flag;
    private static final String[] STRINGS;

    // The string texts are stored encoded and decoded when the class is loaded.
    static {
        GUI_LINEBREAK = decode("");
        LINEBREAK = decode("");
        START_LINEBREAK = decode("");
        END_LINEBREAK = decode("");
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so the five keys repeat in
     * order; for example, position 7 gives 7 % 5 = 2 and uses key 94. The result is interned.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int n = 0;
        while (n < chars.length) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
            ++n;
        }
        return new String(chars).intern();
    }

    /**
     * Returns the internal map itself, so changes made through it alter this object, including its
     * equals and hashCode results.
     */
    public Map<BackhaulParam, String> getEntries() {
        return this.entries;
    }

    /**
     * The logger is assigned before parseNodes runs because parseNode logs any child it cannot
     * match.
     */
    public BackhaulParams(Node node) {
        this.logger = Logger.getLogger(this.getClass());
        this.entries = new HashMap<BackhaulParam, String>();
        this.parseNodes(node);
    }

    /**
     * Copies the argument into a new HashMap, so later changes to the caller's map do not reach
     * this object.
     */
    public BackhaulParams(Map<BackhaulParam, String> entries) {
        this.entries = new HashMap<BackhaulParam, String>();
        this.entries.putAll(entries);
    }

    /**
     * Passes each direct child to parseNode in document order, whatever its node type.
     */
    private void parseNodes(Node node) {
        boolean flag = BackhaulParams.flag;
        NodeList childNodes = node.getChildNodes();
        int i = 0;
        boolean skipCheck = flag;
        while (skipCheck || i < childNodes.getLength()) {
            skipCheck = false;
            this.parseNode(childNodes.item(i));
            ++i;
        }
    }

    /**
     * Tries the constants in declaration order and stops at the first whose node name equals this
     * node's name, provided the node has a first child.
     */
    private void parseNode(Node node) {
        boolean flag = BackhaulParams.flag;
        String nodeName = node.getNodeName();
        BackhaulParam[] backhaulParamArray = BackhaulParam.values();
        int count = backhaulParamArray.length;
        int n = 0;
        boolean skipCheck = flag;
        while (skipCheck || n < count) {
            skipCheck = false;
            BackhaulParam backhaulParam = backhaulParamArray[n];
            if (nodeName.equals(backhaulParam.getNodeName()) && node.getFirstChild() != null) {
                String value;
                // The server list holds nested elements rather than plain text, so readServerList
                // builds its value instead of the first child's text being taken.
                if (BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName().equals(nodeName)) {
                    value = this.readServerList(node);
                } else {
                    // Only the first child's text is kept, so content split across several child
                    // nodes keeps just its first part.
                    value = node.getFirstChild().getTextContent();
                }
                this.entries.put(backhaulParam, value);
                return;
            }
            ++n;
        }
        // Reached for names that match no constant and also for matching elements that have no
        // child, which are therefore not stored.
        this.logger.debug(STRINGS[6] + nodeName);
    }

    /**
     * Adds one entry for each child named STRINGS[9], built from two of that child's fields. Other
     * children are ignored.
     */
    private String readServerList(Node node) {
        boolean flag = BackhaulParams.flag;
        StringBuilder stringBuilder = new StringBuilder();
        NodeList nodeList = node.getChildNodes();
        int n = 0;
        boolean skipCheck = flag;
        while (skipCheck || n < nodeList.getLength()) {
            skipCheck = false;
            if (STRINGS[9].equals(nodeList.item(n).getNodeName()) || flag) {
                NodeList fields = nodeList.item(n).getChildNodes();
                // SPACE is the default, so a field that is missing or has empty text still gives
                // its slot a value.
                String firstValue = SPACE;
                String secondValue = SPACE;
                int j = 0;
                boolean skipInnerCheck = flag;
                while (skipInnerCheck || j < fields.getLength()) {
                    skipInnerCheck = false;
                    Node field = fields.item(j);
                    // Breaking out of the labeled block skips the second-field test for this node.
                    // If the first field appears twice, the later non-empty text wins.
                    check: {
                        if (STRINGS[10].equals(field.getNodeName())) {
                            if (field.getTextContent().isEmpty()) {
                                break check;
                            }
                            firstValue = field.getTextContent().trim();
                            if (!flag) {
                                break check;
                            }
                        }
                        if (STRINGS[8].equals(field.getNodeName()) && !field.getTextContent().isEmpty()) {
                            secondValue = field.getTextContent().trim();
                        }
                    }
                    ++j;
                }
                // Each entry writes both values after their own prefixes, then a separator.
                stringBuilder.append(STRINGS[7] + firstValue);
                stringBuilder.append(STRINGS[11] + secondValue);
                stringBuilder.append("");
            }
            ++n;
        }
        // When no child matched, the builder is empty and an empty string is returned.
        return stringBuilder.length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf("")) : "";
    }

    /**
     * This getter, like each one below, goes through getValue, so a parameter that was never
     * parsed comes back as an empty string rather than null.
     */
    public String getMplaneIpAddressPreference() {
        return this.getValue(BackhaulParam.MPLANE_IP_ADDRESS_PERFERENCE);
    }

    public String getPrimaryIomsIpAddress() {
        return this.getValue(BackhaulParam.PRIMARY_IOMS_IP_ADDRESS);
    }

    public String getPrimaryIomsFqdn() {
        return this.getValue(BackhaulParam.PRIMARY_IOMS_FQDN);
    }

    public String getSecondaryIomsIpAddress() {
        return this.getValue(BackhaulParam.SECONDARY_IOMS_IP_ADDRESS);
    }

    public String getSecondaryIomsFqdn() {
        return this.getValue(BackhaulParam.SECONDARY_IOMS_FQDN);
    }

    public String getPrimaryInitSeGwIpAddress() {
        return this.getValue(BackhaulParam.PRIMARY_INITSEGW_IP_ADDRESS);
    }

    public String getPrimaryInitSeGwFqdn() {
        return this.getValue(BackhaulParam.PRIMARY_INITSEGW_FQDN);
    }

    public String getSecondaryInitSeGwIpAddress() {
        return this.getValue(BackhaulParam.SECONDARY_INITSEGW_IP_ADDRESS);
    }

    public String getSecondaryInitSeGwFqdn() {
        return this.getValue(BackhaulParam.SECONDARY_INITSEGW_FQDN);
    }

    public String getPrimarySrvSeGwIpAddress() {
        return this.getValue(BackhaulParam.PRIMARY_SRVSEGW_IP_ADDRESS);
    }

    public String getPrimarySrvSeGwFqdn() {
        return this.getValue(BackhaulParam.PRIMARY_SRVSEGW_FQDN);
    }

    public String getSecondarySrvSeGwIpAddress() {
        return this.getValue(BackhaulParam.SECONDARY_SRVSEGW_IP_ADDRESS);
    }

    public String getSecondarySrvSeGwFqdn() {
        return this.getValue(BackhaulParam.SECONDARY_SRVSEGW_FQDN);
    }

    public String getCmpServerIpAddress() {
        return this.getValue(BackhaulParam.CMP_SERVER_IP_ADDRESS);
    }

    public String getCmpServerFqdn() {
        return this.getValue(BackhaulParam.CMP_SERVER_FQDN);
    }

    public String getCmpServerPort() {
        return this.getValue(BackhaulParam.CMP_SERVER_PORT);
    }

    public String getCmpDirectory() {
        return this.getValue(BackhaulParam.CMP_DIRECTORY);
    }

    public String getCaSubjectName() {
        return this.getValue(BackhaulParam.CA_SUBJECT_NAME);
    }

    public String getNumberOfAlternativeBts() {
        return this.getValue(BackhaulParam.NUMBER_OF_ALTERNATIVE_BTS);
    }

    public String getDomainOfAlternativeBts() {
        return this.getValue(BackhaulParam.DOMAIN_OF_ALTERNATIVE_BTS);
    }

    public String getPeerIkeIdVerificationMode() {
        return this.getValue(BackhaulParam.PEER_IKEID_VERIFICATION_MODE);
    }

    public String getIkePrimaryInitSeGw() {
        return this.getValue(BackhaulParam.IKE_PRIMARY_INIT_SE_GW);
    }

    public String getIkeSecondaryInitSeGw() {
        return this.getValue(BackhaulParam.IKE_SECONDARY_INIT_SE_GW);
    }

    public String getIkePrimaryServingSeGw() {
        return this.getValue(BackhaulParam.IKE_PRIMARY_SERVING_SE_GW);
    }

    public String getIkeSecondaryServingSeGw() {
        return this.getValue(BackhaulParam.IKE_SECONDARY_SERVING_SE_GW);
    }

    public String getNe3sPnpServerList() {
        return this.getValue(BackhaulParam.NE3S_PNP_SERVER_LIST);
    }

    /**
     * Writes one element per constant in declaration order, with the stored text as content. The
     * M-plane address preference is left out when its value is empty. A non-empty server list is
     * written through formatServerList as nested elements instead of flat text. An empty server
     * list is written as a plain element with empty content.
     */
    public String toXmlString() {
        boolean flag = BackhaulParams.flag;
        StringBuilder stringBuilder = new StringBuilder();
        BackhaulParam[] backhaulParamArray = BackhaulParam.values();
        int count = backhaulParamArray.length;
        int n = 0;
        boolean skipCheck = flag;
        while (skipCheck || n < count) {
            skipCheck = false;
            BackhaulParam backhaulParam = backhaulParamArray[n];
            String value = this.getValue(backhaulParam);
            // getValue never returns null, so isEmpty here and below cannot fail on a missing
            // parameter.
            if (!backhaulParam.equals(BackhaulParam.MPLANE_IP_ADDRESS_PERFERENCE) || !value.isEmpty() || flag) {
                boolean serverList = backhaulParam.equals(BackhaulParam.NE3S_PNP_SERVER_LIST) && !value.isEmpty();
                if (serverList) {
                    stringBuilder.append(this.formatServerList(value));
                }
                if (!serverList || flag) {
                    stringBuilder.append("" + backhaulParam.getNodeName() + "");
                    stringBuilder.append(value);
                    stringBuilder.append(STRINGS[0] + backhaulParam.getNodeName() + "");
                }
            }
            ++n;
        }
        return stringBuilder.toString();
    }

    /**
     * Splits the stored text into servers on STRINGS[5], then splits each server into pairs and
     * each pair into a name and a value. Every pair becomes an element named by its first part,
     * with its trimmed second part as content. Each server is wrapped by STRINGS[2] and
     * STRINGS[1], and the whole list by the server-list element.
     */
    private String formatServerList(String serverList) {
        boolean flag = BackhaulParams.flag;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("" + BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName() + "");
        String[] servers = serverList.split(STRINGS[5]);
        int serverCount = servers.length;
        int n = 0;
        boolean skipCheck = flag;
        while (skipCheck || n < serverCount) {
            skipCheck = false;
            String server = servers[n];
            stringBuilder.append(STRINGS[2]);
            String[] pairs = server.split("");
            int pairCount = pairs.length;
            int j = 0;
            boolean skipInnerCheck = flag;
            while (skipInnerCheck || j < pairCount) {
                skipInnerCheck = false;
                String[] pair = pairs[j].split("");
                stringBuilder.append("" + pair[0] + "");
                stringBuilder.append(pair[1].trim());
                stringBuilder.append(STRINGS[3] + pair[0] + "");
                ++j;
            }
            stringBuilder.append(STRINGS[1]);
            ++n;
        }
        stringBuilder.append(STRINGS[4] + BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName() + "");
        return stringBuilder.toString();
    }

    /**
     * Unlike toXmlString, lists every constant, empty ones included, and shows the server list as
     * its stored flat text.
     */
    public String toDebugString() {
        boolean flag = BackhaulParams.flag;
        StringBuilder stringBuilder = new StringBuilder();
        BackhaulParam[] backhaulParamArray = BackhaulParam.values();
        int count = backhaulParamArray.length;
        int n = 0;
        boolean skipCheck = flag;
        while (skipCheck || n < count) {
            skipCheck = false;
            BackhaulParam backhaulParam = backhaulParamArray[n];
            stringBuilder.append("" + backhaulParam.getNodeName() + "");
            stringBuilder.append(this.getValue(backhaulParam));
            stringBuilder.append(STRINGS[12] + backhaulParam.getNodeName() + STRINGS[13]);
            ++n;
        }
        return stringBuilder.toString();
    }

    /**
     * Maps both a missing key and a stored null value to an empty string, so every caller gets a
     * non-null result.
     */
    private String getValue(BackhaulParam backhaulParam) {
        String value = this.entries.get(backhaulParam);
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof BackhaulParams)) {
            return false;
        }
        BackhaulParams backhaulParams = (BackhaulParams) object;
        // Only the entry maps are compared; the logger plays no part.
        return this.entries.equals(backhaulParams.entries);
    }

    @Override
    public int hashCode() {
        // Depends only on the entry map, which keeps it consistent with equals: a map hash of 10
        // gives 541 * 1 + 10 = 551.
        int result = 1;
        result = 541 * result + (this.entries == null ? 0 : this.entries.hashCode());
        return result;
    }
}
