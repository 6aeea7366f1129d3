/*
 * Reads two text values from the direct children of an XML node into a sorted map for a scenario
 * message. The constructor first stores the node's archived content. It then walks the children,
 * takes the trimmed text of elements with two fixed names, and logs any other children. If a name
 * is absent or has no readable text, its default from the strings table stays in place.
 * AppSettings.debugFlag, read once per construction, changes how missing text and the first child
 * are handled.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.Map;
import java.util.TreeMap;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetValuesMessage extends BaseMessage {
	
	/**
	 * TreeMap orders keys by natural String order. getValues returns this same map, so callers see
	 * and can change it.
	 */
	private Map<String, String> values = new TreeMap<String, String>();
	
	public Map<String, String> getValues() {
		return values;
	}
	
	public CoreAssetValuesMessage(int scenarioId, Node node) throws Exception {
	  super(scenarioId);
	  boolean flag = AppSettings.debugFlag;
	  this.setContent(FileArchiveTool.getContent(node));
		String codename_str = strings[1];
		String muStr = strings[6];
		NodeList lst = node.getChildNodes();
		// With the flag set the first child is visited before the length check
		for(int i = 0; (i == 0 && flag) || i < lst.getLength(); i++) {
			try {
				// With the flag set and no children, item(0) is null, so getNodeName throws. The
				// outer catch logs the error and the loop then ends at i = 1.
				Node nd = lst.item(i);
				boolean done = false;
				
				if(nd.getNodeName().equals(strings[11])) {
					try {
						// A later element with the same name overwrites the earlier value, so the
						// last readable match wins.
						codename_str = nd.getFirstChild().getNodeValue().trim();
						done = true;
					} 

					catch (Exception e) {
						log.warn(strings[10], e);
						// With the flag off, an element without readable text counts as handled.
						// With it on, done stays false, so the element goes on to the second name
						// test and then to the info log.
						done = !flag;
					}
				}
				
				if(!done && nd.getNodeName().equals(strings[9])) {
					try {
							muStr = nd.getFirstChild().getNodeValue().trim();
							done = true;
					} 
					
					catch (Exception e) {
						log.warn(strings[4], e);
						done = !flag;
					}
				}
				
				if(!done) {
					log.info(strings[0] + nd.getNodeName());
				}
			} 
			
			catch (Exception e) {
				log.error(strings[5], e);
			}
		}

		log.trace(new StringBuilder(strings[8])
				.append(codename_str).append(strings[3]).append(muStr).toString());
		// If no matching element had readable text, these keys get the defaults taken from
		// strings[1] and strings[6].
		values.put(strings[2], codename_str);
		values.put(strings[7], muStr);
	}

	/**
	 * Field initializers run before the constructor body, so the logger exists when the loop uses
	 * it. It is named after the runtime class.
	 */
	private Logger log = Logger.getLogger(this.getClass());
	private static final String[] strings;
	private static final String keyOne;
	private static final String keyTwo;
	public static final String keyThree;
	public static final String keyFour;
	private static final String keyFive;

	static {
		keyFour = decode("");
		keyOne = decode("");
		keyThree = decode("");
		keyFive = decode("");
		keyTwo = decode("");

		String[] ss = new String[12];
		ss[0] = decode("");
		ss[1] = decode("");
		ss[2] = decode("");
		ss[3] = decode("");
		ss[4] = decode("");
		ss[5] = decode("");
		ss[6] = decode("");
		ss[7] = decode("");
		ss[8] = decode("");
		ss[9] = decode("");
		ss[10] = decode("");
		ss[11] = decode("");
		strings = ss;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// As in the status message, the key repeats every five characters by position modulo 5,
		// and running the routine twice returns the input.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 48;
				break;
			case 1:
				k = 16;
				break;
			case 2:
				k = 116;
				break;
			case 3:
				k = 88;
				break;
			default:
				k = 81;
				break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	}
}
