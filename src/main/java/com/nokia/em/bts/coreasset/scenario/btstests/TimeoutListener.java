package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AbortScenarioMessage;
import com.nokia.em.bts.coreasset.message.StopTestScenarioMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops or aborts the owning scenario on the BTS when its timer fires.
 */
class TimeoutListener implements ActionListener {

	final BtsScenario owner;

	private final Runnable action;

	private static final String[] strings;

	// Encoded string constants, decoded once when the class is loaded
	static {
		String[] table = new String[2];
		table[0] = decode("");
		table[1] = decode("");
		strings = table;
	}

	TimeoutListener(BtsScenario owner) {
		this.owner = owner;
		this.action = null;
	}

	/** Ends the task's run when the timer fires. */
	TimeoutListener(ScenarioTask task) {
		this.owner = null;
		this.action = task::run;
	}

	/** Cancels the test scenario on the BTS when the timer fires. */
	TimeoutListener(RfTestScenario owner) {
		this.owner = null;
		this.action = owner::sendRequest;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (action != null) {
			action.run();
			return;
		}
		if (owner.name.equals(strings[1]) || owner.name.equals(strings[0])) {
			owner.connection.sendToBTS(new AbortScenarioMessage(owner.scenarioId));
		} else {
			owner.connection.sendToBTS(new StopTestScenarioMessage(owner.scenarioId));
		}
	}

	// XOR with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 32;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
