/*
 * Parses an XML node into a list of TechLogFileStatus entries, each pairing a path text with a
 * numeric id taken from a fixed lookup table, and answers two questions about those ids. The
 * static block fills the text table through decode before it calls buildKnownIds, because that
 * method reads the table. The constructor passes the node to FileArchiveTool.parse, then scans the
 * node's grandchildren, pairing path and id elements. Both query methods return true when no entry
 * was parsed.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileStatus;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TechLogFilesMessage extends BaseMessage {
	
	private List<TechLogFileStatus> techLogFiles = new ArrayList<TechLogFileStatus>();
	
	private int currentId;	
	private static final String firstSpareText;
	private static final String secondSpareText;
	private static final String thirdSpareText;
	private static final String fourthSpareText;
	private static final String fifthSpareText;
	private static final String sixthSpareText;
	private Logger logger;
	/**
	 * Keeps only the last id for a repeated path, while techLogFiles keeps every entry, so the two
	 * queries see last ids only.
	 */
	private Map<String,Integer> idByName = new HashMap<String,Integer>();
	private static final Map<String,Integer> knownIds;
	private static final String[] strTable;

	static {
		firstSpareText = decode("");
		secondSpareText = decode("");
		thirdSpareText = decode("");
		fourthSpareText = decode("");
		fifthSpareText = decode("");
		sixthSpareText = decode("");

		String[] strings = new String[10];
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
		strTable = strings;
		knownIds = TechLogFilesMessage.buildKnownIds();
	}

	// XORs each character with a five-value repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private int lookupId(Node node) {
		// Text missing from knownIds gives null, and unboxing it throws; the constructor's catch
		// then logs and skips the rest of that child.
		String key = node.getFirstChild().getNodeValue().trim();
		return knownIds.get(key);
	}

	private static Map<String, Integer> buildKnownIds() {
		
		Map<String, Integer> tmp = new HashMap<String, Integer>();
		
		tmp.put(strTable[7], 0x24);
		tmp.put(strTable[8], 0x25);
		tmp.put(strTable[6], 0x7A);
		tmp.put(strTable[9], 0x7B);
		
		// The values are 36, 37, 122 and 123; the map cannot be changed after class setup.
		return Collections.unmodifiableMap(tmp);
	}	

	public TechLogFilesMessage(int scenarioId, Node node) throws Exception {
		super(scenarioId);
		
		logger = Logger.getLogger(getClass());
		
		setArchive(FileArchiveTool.parse(node));
		
		NodeList children = node.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			try {
				// Reset for each child, so a path never pairs with an id from another child.
				String tmpFullPath = null;
				NodeList sonsOfChild = children.item(i).getChildNodes();
				
				for (int j=0; j<sonsOfChild.getLength(); j++) {
					Node child = sonsOfChild.item(j);				
					
					// Reset for every grandchild, so an entry is added only when an id element
					// follows a path element; each later id element adds one more entry.
					currentId = -1;
					if (child.hasChildNodes()){
						if (child.getNodeName().equals(strTable[4])){
							tmpFullPath = child.getFirstChild().getNodeValue().trim();
						}
						else if(child.getNodeName().equals(strTable[1])){
							currentId = lookupId(child);
						}
						else{
							logger.error(strTable[2] + child.getNodeName());
						}
					}
					
					if (tmpFullPath != null && currentId != -1) {
						logger.trace(strTable[5] + tmpFullPath+ strTable[3] + currentId);
						idByName.put(tmpFullPath, currentId);						
						TechLogFileStatus tech = new TechLogFileStatus(tmpFullPath, currentId);
						techLogFiles.add(tech);
					}					
				}
			}
			catch (Exception e) {
				logger.error(strTable[0], e);
			}
		}
	}


	public List<TechLogFileStatus> getTechLogFiles() {
		// Returns the live internal list, not a copy.
		return techLogFiles;
	}	
	
	/**
	 * True when there are no entries or any stored id is not 36.
	 */
	public boolean hasIdOtherThan36(){
		
		if (techLogFiles.isEmpty()) {
			return true;
		}
		
		Iterator<String> it = idByName.keySet().iterator();
		
		while (it.hasNext()) {
			String key = it.next();
			Integer value = idByName.get(key);
			if (value.intValue() != 0x24) {
				return true;
			}				
		}
		
		return false;
	}
	
	/**
	 * True when there are no entries or no stored id is 36.
	 */
	public boolean noIdIs36(){

		if (techLogFiles.isEmpty()) {
			return true;
		}

		Iterator<String> it = idByName.keySet().iterator();
		
		while (it.hasNext()) {
			String key = it.next();
			Integer value = idByName.get(key);
			if (value.intValue() == 0x24) {
				return false;
			}
		}
		
		return true;		
	}
	
}
