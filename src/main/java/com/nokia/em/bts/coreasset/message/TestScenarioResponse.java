/*
 * Holds a result code, an optional FileEntry and a run id, either given directly or parsed from a
 * reply document. The parsing constructor searches the whole owner document, not only the given
 * node, for an element named lookupStrings[8], maps its text to 34, 42 or 41, otherwise -1, then
 * fills a FileEntry from the children of the first element named lookupStrings[5]. Element names
 * come from a static array that the static initializer fills once through decode.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestScenarioResponse extends BaseMessage
{
    /**
     * Leaves transferInfo null and runId at -1 from its field initializer.
     */
    public TestScenarioResponse(final int msgId, final int resultCode)
    {
        super(msgId);
        this.resultCode = resultCode;
    }

    /** A reply that names a file of the BTS, and the run of the scenario it belongs to. */
    public TestScenarioResponse(final int msgId, final int resultCode, final FileEntry transferInfo, final long runId)
    {
        // Chains to the two-argument form first, so the result code is set before the transfer
        // info and run id replace their defaults.
        this(msgId, resultCode);
        this.transferInfo = transferInfo;
        this.runId = runId;
    }

    public TestScenarioResponse(final int msgId, final Node root)
        throws Exception
    {
        super(msgId);
        // Stays the result when the result element is missing or empty; the branches below
        // overwrite it only when a name matches.
        resultCode = -1;
        // getElementsByTagName on the owner document matches anywhere in it, in document order,
        // and only the first match counts; getOwnerDocument returns null for a Document node, so
        // root must be a node inside a document.
        final NodeList nodeList = root.getOwnerDocument().getElementsByTagName(lookupStrings[8]);
        if(nodeList.getLength() > 0 && nodeList.item(0).hasChildNodes())
        {
            final String resultName = nodeList.item(0).getFirstChild().getNodeValue().trim();
            // Compared case-insensitively: a match with lookupStrings[4] gives 34, with
            // lookupStrings[7] 42 and with lookupStrings[6] 41.
            if(resultName.equalsIgnoreCase(lookupStrings[4]))
            {
                this.resultCode = 34;
            } else
            if(resultName.equalsIgnoreCase(lookupStrings[7]))
            {
                this.resultCode = 42;
            } else
            if(resultName.equalsIgnoreCase(lookupStrings[6]))
            {
                this.resultCode = 41;
            } else
            {
                this.resultCode = -1;
            }
        }
        // Without the transfer element, or with an empty one, the constructor returns here and
        // transferInfo stays null.
        final NodeList transferWrapper = root.getOwnerDocument().getElementsByTagName(lookupStrings[5]);
        if(transferWrapper.getLength() <= 0 || !transferWrapper.item(0).hasChildNodes())
            return;
        final NodeList transferDetails = transferWrapper.item(0).getChildNodes();
        // Created before any child is read, so a transfer element whose children all have unknown
        // names still yields an empty FileEntry rather than null.
        transferInfo = new FileEntry();
        for(int i = 0; i < transferDetails.getLength(); i++)
        {
            final Node currentNode = transferDetails.item(i);
            // Children without content, text nodes and empty elements alike, are skipped, which
            // also keeps getFirstChild below non-null.
            if(currentNode.hasChildNodes())
            {
                final String nodeName = currentNode.getNodeName();
                // Names compare case-insensitively, and a repeated element overwrites the earlier
                // value, so the last one wins.
                if(nodeName.equalsIgnoreCase(lookupStrings[3]))
                {
                    transferInfo.setHost(currentNode.getFirstChild().getNodeValue().trim());
                } else
                if(nodeName.equalsIgnoreCase(lookupStrings[2]))
                {
                    transferInfo.setUserName(currentNode.getFirstChild().getNodeValue().trim());
                } else
                if(nodeName.equalsIgnoreCase(lookupStrings[0]))
                {
                    transferInfo.setPath(currentNode.getFirstChild().getNodeValue().trim());
                } else
                if(nodeName.equalsIgnoreCase(lookupStrings[1]))
                    transferInfo.setPassword(currentNode.getFirstChild().getNodeValue().trim().toCharArray());
            }
        }

    }

    public final FileEntry getFileEntry()
    {
        // Null unless a transfer element was parsed or a FileEntry was passed to the four-argument
        // constructor.
        return transferInfo;
    }

    /** The run of the scenario; -1 when the reply names none. */
    public final long getRunId()
    {
        return runId;
    }

    public final int getResultCode()
    {
        // -1 when no known result name was found.
        return resultCode;
    }

    /**
     * Element names matched by the parsing constructor, indices 0 to 8, filled once in the static
     * block.
     */
    private static final String lookupStrings[];
    private int resultCode;
    private FileEntry transferInfo;
    /**
     * The parsing constructor never sets it, so a response built from XML always reports -1.
     */
    private long runId = -1;

    /**
     * Runs at class load, before any constructor can read lookupStrings.
     */
    static 
    {
        final String as[] = new String[9];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        as[4] = decode("");
        as[5] = decode("");
        as[6] = decode("");
        as[7] = decode("");
        as[8] = decode("");
        lookupStrings = as;
    }

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(final String encoded)
    {
        // Works on a new char array from toCharArray, XORing each element in place with the key
        // its index selects.
        final char ac[] = encoded.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            // Indices 0, 5 and 10 take the case 0 key, 1 and 6 the case 1 key, and 4 and 9 fall to
            // default.
            switch(i % 5)
            {
            case 0:
                key = 101;
                break;

            case 1:
                key = 96;
                break;

            case 2:
                key = 30;
                break;

            case 3:
                key = 77;
                break;

            default:
                key = 28;
                break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        // Interned, so equal decoded names share one String instance.
        return (new String(ac)).intern();
    }

}
