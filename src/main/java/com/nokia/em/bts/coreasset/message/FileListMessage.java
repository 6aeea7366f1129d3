package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileListMessage extends BaseMessage{


	/**
	 * Instantiates a new file list message.
	 *
	 * @param msgId the msg id
	 * @param msgNode the msg node
	 * @throws Exception the exception
	 */
	public FileListMessage(int msgId, Node msgNode) throws Exception{
		super(msgId);

		NodeList nodeList = msgNode.getChildNodes();

		for(int cnt=0; cnt<nodeList.getLength(); cnt++){
			if (nodeList.item(cnt).getNodeName().compareTo(TEXTS[6])==0){
				FileEntry entry = new FileEntry();
				entry.setId(null);
				NodeList entryNodes = nodeList.item(cnt).getChildNodes();
				
				for (int i=0; i<entryNodes.getLength(); i++ ){
					Node node = entryNodes.item(i);
					if(node.hasChildNodes()){
						if(node.getNodeName().compareTo(TEXTS[2])==0){
							entry.setId(node.getFirstChild().getNodeValue().trim());
						}
						else if(node.getNodeName().compareTo(TEXTS[1])==0){
							entry.setSource(node.getFirstChild().getNodeValue().trim());
						}
						else if(node.getNodeName().compareTo(TEXTS[0])==0){
							entry.setTarget(node.getFirstChild().getNodeValue().trim());
						}
						else if(node.getNodeName().compareTo(TEXTS[4])==0){
							entry.setSecret(node.getFirstChild().getNodeValue().trim().toCharArray());
						}
					}
				}
				entries.add(entry);
			}
			else if (nodeList.item(cnt).getNodeName().compareTo(TEXTS[3])==0){
				text = nodeList.item(cnt).getTextContent().trim();
			}
			// anything other than plain text between the known elements is rejected
			else if (nodeList.item(cnt).getNodeType()!=Node.TEXT_NODE){
				throw new InstantiationException(TEXTS[5]);
			}
	 	}
	}
	
	/** The entries. */
	private List<FileEntry> entries = new ArrayList<>();
	
	/** The text. */
	private String text;
	
	/**
	 * Gets the entries.
	 *
	 * @return the entries
	 */
	public final List<FileEntry> getEntries(){
		return this.entries;
	}
	
	
	public final String getText() {
		return text;
	}
	
	private final static String FIRST_TEXT;
	private final static String SECOND_TEXT;
	private final static String THIRD_TEXT;
	private final static String FOURTH_TEXT;
	private final static String FIFTH_TEXT;
	private final static String SIXTH_TEXT;
	
	/** Element names and the error message used while parsing. */
	private final static String[] TEXTS;
	
	// the strings are stored XOR-encoded and decoded once when the class is loaded
	static{
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int n=0; n<encoded.length; n++){
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5){
					case 0:
						key = 8;
						break;
					case 1:
						key = 97;
						break;
					case 2:
						key = 20;
						break;
					case 3:
						key = 106;
						break;
					default:
						key = 51;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		
		FIRST_TEXT = decoded[0];
		SECOND_TEXT = decoded[1];
		THIRD_TEXT = decoded[2];
		FOURTH_TEXT = decoded[3];
		FIFTH_TEXT = decoded[4];
		SIXTH_TEXT = decoded[5];
		TEXTS = Arrays.copyOfRange(decoded, 6, 13);
	}


}
