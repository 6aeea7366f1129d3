/*
 * Mutable holder of a HW management state and twelve string values. Each numbered getter and
 * setter reads or writes one fixed slot of a 12-element array, from getNodeValue0 for slot 0 up to
 * getNodeValue11 for slot 11. Unset slots and an unset state read as null, since the array starts
 * filled with null and state has no initializer.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/** The HW management state of the BTS: its state and the twelve values reported with it. */
public class HwManagementState {

	/** The states of HW management. */
	public enum HwState {
		/**
		 * ACTIVE is the only state defined.
		 */
		ACTIVE
	}

	private HwState state;
	/**
	 * The array reference is final but its contents change through the setters; every accessor
	 * uses a constant index from 0 to 11.
	 */
	private final String[] nodeValues = new String[12];

	public HwState getState() {
		return state;
	}

	public void setState(HwState state) {
		this.state = state;
	}

	public String getNodeValue0() {
		return nodeValues[0];
	}

	/**
	 * Setters store the reference as given; passing null clears the slot.
	 */
	public void setNodeValue0(String value) {
		nodeValues[0] = value;
	}

	public String getNodeValue1() {
		return nodeValues[1];
	}

	public void setNodeValue1(String value) {
		nodeValues[1] = value;
	}

	public String getNodeValue2() {
		return nodeValues[2];
	}

	public void setNodeValue2(String value) {
		nodeValues[2] = value;
	}

	public String getNodeValue3() {
		return nodeValues[3];
	}

	public void setNodeValue3(String value) {
		nodeValues[3] = value;
	}

	public String getNodeValue4() {
		return nodeValues[4];
	}

	public void setNodeValue4(String value) {
		nodeValues[4] = value;
	}

	public String getNodeValue5() {
		return nodeValues[5];
	}

	public void setNodeValue5(String value) {
		nodeValues[5] = value;
	}

	public String getNodeValue6() {
		return nodeValues[6];
	}

	public void setNodeValue6(String value) {
		nodeValues[6] = value;
	}

	public String getNodeValue7() {
		return nodeValues[7];
	}

	public void setNodeValue7(String value) {
		nodeValues[7] = value;
	}

	public String getNodeValue8() {
		return nodeValues[8];
	}

	public void setNodeValue8(String value) {
		nodeValues[8] = value;
	}

	public String getNodeValue9() {
		return nodeValues[9];
	}

	public void setNodeValue9(String value) {
		nodeValues[9] = value;
	}

	public String getNodeValue10() {
		return nodeValues[10];
	}

	public void setNodeValue10(String value) {
		nodeValues[10] = value;
	}

	public String getNodeValue11() {
		return nodeValues[11];
	}

	public void setNodeValue11(String value) {
		nodeValues[11] = value;
	}
}
