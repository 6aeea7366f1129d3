package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LabelledValuesMessage extends BaseMessage {

    private Logger log = Logger.getLogger(this.getClass());

    private float ratio = -1;
    private long startTime = -1;
    private long endTime = -1;
    private long sequence = -1;
    private long revision = -1;
    private String label;
    private float weight = -1;
    private float threshold = -1;
    private long duration = -1;
    private long interval = -1;
    private long offset = -1;
    private long limit = -1;

    public LabelledValuesMessage(int scenarioId, Node childNode) throws Exception {
        super(scenarioId);

        NodeList children = null;
        Node child = null;
        String childName = "";

        children = childNode.getChildNodes();
        for(int i=0; i < children.getLength(); i++) {

            child = children.item(i);


            if (child.getNodeName().equals(tagNames[20])) {

                NodeList params = child.getChildNodes();
                for (int j=0; j < params.getLength(); j++) {

                    try {

                        Node param = params.item(j);
                        childName = param.getNodeName();

                        if (childName.equals(tagNames[5])) {
                            ratio = Float.parseFloat(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[6])) {
                            label = param.getFirstChild().getNodeValue().trim();
                        } else if (childName.equals(tagNames[2])) {
                            sequence = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[13])) {
                            revision = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[8])) {
                            startTime = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[11])) {
                            endTime = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        }

                    } catch (Exception e) {
                        log.error(tagNames[17] + childName + tagNames[18] + e.getMessage() + tagNames[9]);
                        continue;
                    }

                }

            } else if (child.getNodeName().equals(tagNames[15])) {

                NodeList params = child.getChildNodes();
                for (int j=0; j < params.getLength(); j++) {

                    try {

                        Node param = params.item(j);
                        childName = param.getNodeName();

                        // checked on its own; the remaining tags are matched as one chain
                        if (childName.equals(tagNames[3])) {
                            weight = Float.parseFloat(param.getFirstChild().getNodeValue().trim());
                        }
                        if (childName.equals(tagNames[19])) {
                            threshold = Float.parseFloat(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[12])) {
                            label = param.getFirstChild().getNodeValue().trim();
                        } else if (childName.equals(tagNames[7])) {
                            duration = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[14])) {
                            interval = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[4])) {
                            offset = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        } else if (childName.equals(tagNames[16])) {
                            limit = Long.parseLong(param.getFirstChild().getNodeValue().trim());
                        }

                    } catch (Exception e) {
                        log.error(tagNames[1] + childName + tagNames[0] + e.getMessage() + tagNames[10]);
                        continue;
                    }

                }

            }


        }

    }

    public float getRatio() {
        return ratio;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSequence() {
        return sequence;
    }

    public long getRevision() {
        return revision;
    }

    public String getLabel() {
        return label;
    }

    public float getWeight() {
        return weight;
    }

    public float getThreshold() {
        return threshold;
    }

    public long getDuration() {
        return duration;
    }

    public long getInterval() {
        return interval;
    }

    public long getOffset() {
        return offset;
    }

    public long getLimit() {
        return limit;
    }

    private static final String stringConstant1;
    private static final String stringConstant2;
    private static final String stringConstant3;
    private static final String stringConstant4;
    private static final String stringConstant5;
    private static final String stringConstant6;
    private static final String stringConstant7;
    private static final String stringConstant8;
    private static final String stringConstant9;
    private static final String stringConstant10;
    private static final String stringConstant11;
    private static final String stringConstant12;
    private static final String stringConstant13;
    private static final String stringConstant14;

    // Decodes the XOR-masked strings in order: the first fourteen fill the single
    // constants, the remaining twenty-one fill the tag table.
    static {
        String[] encoded = {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] intermediateChars = encoded[n].toCharArray();
            int position = 0;
            while (position < intermediateChars.length) {
                char maskString;
                switch (position % 5)
                {
                    case 0:
                        maskString = '\u0017';
                        break;
                    case 1:
                        maskString = '\u000b';
                        break;
                    case 2:
                        maskString = 's';
                        break;
                    case 3:
                        maskString = 'n';
                        break;
                    default:
                        maskString = ';';
                        break;
                }
                intermediateChars[position] = (char) (intermediateChars[position] ^ maskString);
                position++;
            }
            decoded[n] = new String(intermediateChars).intern();
        }

        stringConstant11 = decoded[0];
        stringConstant14 = decoded[1];
        stringConstant5 = decoded[2];
        stringConstant1 = decoded[3];
        stringConstant2 = decoded[4];
        stringConstant3 = decoded[5];
        stringConstant12 = decoded[6];
        stringConstant4 = decoded[7];
        stringConstant7 = decoded[8];
        stringConstant6 = decoded[9];
        stringConstant9 = decoded[10];
        stringConstant8 = decoded[11];
        stringConstant10 = decoded[12];
        stringConstant13 = decoded[13];

        String[] table = new String[21];
        System.arraycopy(decoded, 14, table, 0, table.length);
        tagNames = table;
    }

    private static final String[] tagNames;
}
