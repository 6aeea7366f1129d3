/*
 * Reads a message DOM node into a HwManagementState. The constructor marks the state ACTIVE, then
 * walks the node's direct children. For each child that has a first child, it copies that child's
 * trimmed text into one of twelve setters, chosen by matching the child's name against the
 * statically built nodeNames table. The table's index order differs from the setter order, so the
 * pairing lives only in the if chain, and callers read the result through getHwManagement.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwManagementState;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetMessage extends BaseMessage {
	public CoreAssetMessage(int scenarioId, Node messageNode) throws Exception
	{
		super(scenarioId);

		// when set, a child is checked against every name instead of stopping at the first match
		boolean checkEveryName = AppSettings.enabled;

		// Field initializers run after super(scenarioId), so hwManagement already exists at this
		// point.
		hwManagement.setState(HwManagementState.HwState.ACTIVE);

		NodeList nodes = messageNode.getChildNodes();

		for (int i=0;i<nodes.getLength();++i)
		{
			// Children with no child nodes, such as empty elements, are skipped; the first child
			// is treated as the node whose value is trimmed and stored.
			Node text = nodes.item(i).getFirstChild();

			if (text!=null)
			{
				// Table index and setter number differ: a child named nodeNames[9] fills
				// setNodeValue0, nodeNames[4] fills setNodeValue1, and so on down to nodeNames[1]
				// filling setNodeValue11.
				if (nodes.item(i).getNodeName().equals(nodeNames[9]))
					{
						hwManagement.setNodeValue0(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[4]))
					{
						hwManagement.setNodeValue1(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[0]))
					{
						hwManagement.setNodeValue2(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[11]))
					{
						hwManagement.setNodeValue3(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[7]))
					{
						hwManagement.setNodeValue4(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[3]))
					{
						hwManagement.setNodeValue5(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[8]))
					{
						hwManagement.setNodeValue6(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[6]))
					{
						hwManagement.setNodeValue7(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[2]))
					{
						hwManagement.setNodeValue8(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[5]))
					{
						hwManagement.setNodeValue9(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				if (nodes.item(i).getNodeName().equals(nodeNames[10]))
					{
						hwManagement.setNodeValue10(text.getNodeValue().trim());
						if (!checkEveryName) continue;
					}

				// This is the last check, so no continue is needed after it.
				if (nodes.item(i).getNodeName().equals(nodeNames[1]))
					{
						hwManagement.setNodeValue11(text.getNodeValue().trim());
					}
			}
		}
	}

	public HwManagementState getHwManagement()
	{
		return hwManagement;
	}


	private HwManagementState hwManagement = new HwManagementState();
	/**
	 * Indexed by the constructor's if chain, so reordering entries changes which setter each child
	 * name feeds.
	 */
	private static final String[] nodeNames;

	// node names are stored XOR-encoded and decoded once at class load
	static
	{
		String[] encoded = new String[]{ "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int k=0;k<encoded.length;++k)
		{
			char[] chars = encoded[k].toCharArray();
			for (int j=0;j<chars.length;++j)
			{
				int mask;
				// The mask cycles every five characters, so character 7 uses 7 % 5 = 2, giving
				// mask 99.
				switch (j % 5)
				{
					case 0: mask = 50; break;
					case 1: mask = 27; break;
					case 2: mask = 99; break;
					case 3: mask = 81; break;
					default: mask = 91; break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// Filled by index, so decoded[k] keeps the position of encoded[k].
			decoded[k] = new String(chars).intern();
		}
		nodeNames = decoded;
	}
}
