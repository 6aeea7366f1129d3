package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** The HW management state of the BTS: its state and the twelve values reported with it. */
public class HwManagementState {

	/** The states of HW management. */
	public enum HwState {
		ACTIVE
	}

	private HwState state;
	private final String[] nodeValues = new String[12];

	public void setState(HwState state) {
		this.state = state;
	}

	public void setNodeValue0(String value) {
		nodeValues[0] = value;
	}

	public void setNodeValue1(String value) {
		nodeValues[1] = value;
	}

	public void setNodeValue2(String value) {
		nodeValues[2] = value;
	}

	public void setNodeValue3(String value) {
		nodeValues[3] = value;
	}

	public void setNodeValue4(String value) {
		nodeValues[4] = value;
	}

	public void setNodeValue5(String value) {
		nodeValues[5] = value;
	}

	public void setNodeValue6(String value) {
		nodeValues[6] = value;
	}

	public void setNodeValue7(String value) {
		nodeValues[7] = value;
	}

	public void setNodeValue8(String value) {
		nodeValues[8] = value;
	}

	public void setNodeValue9(String value) {
		nodeValues[9] = value;
	}

	public void setNodeValue10(String value) {
		nodeValues[10] = value;
	}

	public void setNodeValue11(String value) {
		nodeValues[11] = value;
	}
}
