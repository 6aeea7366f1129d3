package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackhaulParams {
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

    public Map<BackhaulParam, String> getEntries() {
        return this.entries;
    }

    public BackhaulParams(Node node) {
        this.logger = Logger.getLogger(this.getClass());
        this.entries = new HashMap<BackhaulParam, String>();
        this.parseNodes(node);
    }

    public BackhaulParams(Map<BackhaulParam, String> entries) {
        this.entries = new HashMap<BackhaulParam, String>();
        this.entries.putAll(entries);
    }

    private void parseNodes(Node node) {
        boolean bl = flag;
        NodeList childNodes = node.getChildNodes();
        int i = 0;
        boolean skipCheck = bl;
        while (skipCheck || i < childNodes.getLength()) {
            skipCheck = false;
            this.parseNode(childNodes.item(i));
            ++i;
        }
    }

    private void parseNode(Node node) {
        boolean bl = flag;
        String string = node.getNodeName();
        BackhaulParam[] backhaulParamArray = BackhaulParam.values();
        int n2 = backhaulParamArray.length;
        int n = 0;
        boolean skipCheck = bl;
        while (skipCheck || n < n2) {
            skipCheck = false;
            BackhaulParam backhaulParam = backhaulParamArray[n];
            if (string.equals(backhaulParam.getNodeName()) && node.getFirstChild() != null) {
                String value;
                if (BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName().equals(string)) {
                    value = this.readServerList(node);
                } else {
                    value = node.getFirstChild().getTextContent();
                }
                this.entries.put(backhaulParam, value);
                return;
            }
            ++n;
        }
        this.logger.debug(STRINGS[6] + string);
    }

    private String readServerList(Node node) {
        boolean bl = flag;
        StringBuilder stringBuilder = new StringBuilder();
        NodeList nodeList = node.getChildNodes();
        int n = 0;
        boolean skipCheck = bl;
        while (skipCheck || n < nodeList.getLength()) {
            skipCheck = false;
            if (STRINGS[9].equals(nodeList.item(n).getNodeName()) || bl) {
                NodeList nodeList2 = nodeList.item(n).getChildNodes();
                String string = SPACE;
                String string2 = SPACE;
                int n2 = 0;
                boolean skipInnerCheck = bl;
                while (skipInnerCheck || n2 < nodeList2.getLength()) {
                    skipInnerCheck = false;
                    Node node2 = nodeList2.item(n2);
                    check: {
                        if (STRINGS[10].equals(node2.getNodeName())) {
                            if (node2.getTextContent().isEmpty()) {
                                break check;
                            }
                            string = node2.getTextContent().trim();
                            if (!bl) {
                                break check;
                            }
                        }
                        if (STRINGS[8].equals(node2.getNodeName()) && !node2.getTextContent().isEmpty()) {
                            string2 = node2.getTextContent().trim();
                        }
                    }
                    ++n2;
                }
                stringBuilder.append(STRINGS[7] + string);
                stringBuilder.append(STRINGS[11] + string2);
                stringBuilder.append("");
            }
            ++n;
        }
        return stringBuilder.length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf("")) : "";
    }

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

    public String toXmlString() {
        boolean bl = flag;
        StringBuilder stringBuilder = new StringBuilder();
        BackhaulParam[] backhaulParamArray = BackhaulParam.values();
        int n2 = backhaulParamArray.length;
        int n = 0;
        boolean skipCheck = bl;
        while (skipCheck || n < n2) {
            skipCheck = false;
            BackhaulParam backhaulParam = backhaulParamArray[n];
            String string = this.getValue(backhaulParam);
            if (!backhaulParam.equals(BackhaulParam.MPLANE_IP_ADDRESS_PERFERENCE) || !string.isEmpty() || bl) {
                boolean serverList = backhaulParam.equals(BackhaulParam.NE3S_PNP_SERVER_LIST) && !string.isEmpty();
                if (serverList) {
                    stringBuilder.append(this.formatServerList(string));
                }
                if (!serverList || bl) {
                    stringBuilder.append("" + backhaulParam.getNodeName() + "");
                    stringBuilder.append(string);
                    stringBuilder.append(STRINGS[0] + backhaulParam.getNodeName() + "");
                }
            }
            ++n;
        }
        return stringBuilder.toString();
    }

    private String formatServerList(String string) {
        boolean bl = flag;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("" + BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName() + "");
        String[] stringArray = string.split(STRINGS[5]);
        int n2 = stringArray.length;
        int n = 0;
        boolean skipCheck = bl;
        while (skipCheck || n < n2) {
            skipCheck = false;
            String string2 = stringArray[n];
            stringBuilder.append(STRINGS[2]);
            String[] stringArray2 = string2.split("");
            int n22 = stringArray2.length;
            int n3 = 0;
            boolean skipInnerCheck = bl;
            while (skipInnerCheck || n3 < n22) {
                skipInnerCheck = false;
                String[] stringArray3 = stringArray2[n3].split("");
                stringBuilder.append("" + stringArray3[0] + "");
                stringBuilder.append(stringArray3[1].trim());
                stringBuilder.append(STRINGS[3] + stringArray3[0] + "");
                ++n3;
            }
            stringBuilder.append(STRINGS[1]);
            ++n;
        }
        stringBuilder.append(STRINGS[4] + BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName() + "");
        return stringBuilder.toString();
    }

    public String toDebugString() {
        boolean bl = flag;
        StringBuilder stringBuilder = new StringBuilder();
        BackhaulParam[] backhaulParamArray = BackhaulParam.values();
        int n2 = backhaulParamArray.length;
        int n = 0;
        boolean skipCheck = bl;
        while (skipCheck || n < n2) {
            skipCheck = false;
            BackhaulParam backhaulParam = backhaulParamArray[n];
            stringBuilder.append("" + backhaulParam.getNodeName() + "");
            stringBuilder.append(this.getValue(backhaulParam));
            stringBuilder.append(STRINGS[12] + backhaulParam.getNodeName() + STRINGS[13]);
            ++n;
        }
        return stringBuilder.toString();
    }

    private String getValue(BackhaulParam backhaulParam) {
        String string = this.entries.get(backhaulParam);
        return string == null ? "" : string;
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
        boolean bl = this.entries.equals(backhaulParams.entries);
        return bl;
    }

    @Override
    public int hashCode() {
        int n = 1;
        n = 541 * n + (this.entries == null ? 0 : this.entries.hashCode());
        return n;
    }
}
