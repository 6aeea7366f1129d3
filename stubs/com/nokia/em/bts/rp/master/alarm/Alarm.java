// Replacement of the rp.master runtime's alarm (the runtime itself is not available).
package com.nokia.em.bts.rp.master.alarm;

import java.util.List;
import java.util.Map;

/**
 * An alarm raised by a network element, as handed to the listeners that receive alarms.
 * <p>
 * The values whose meaning its callers show are kept; the others they pass (all -1, empty or hidden
 * text) are taken and not kept.
 */
public class Alarm {

	private int type;
	private int configItemId;
	private int severity;
	private int index;
	private String description;
	private AlarmNode node;
	private String date;
	private String device;

	protected Alarm() {
	}

	public Alarm(int type, int configItemId, int severity, int index, int i5, String description, AlarmNode node,
			String date, Map<?, ?> m9, Map<?, ?> m10, String device, int i12, int i13, int i14, int i15, int i16, int i17,
			String s18, int i19, String s20, int i21, List<?> l22, int i23) {
		this.type = type;
		this.configItemId = configItemId;
		this.severity = severity;
		this.index = index;
		this.description = description;
		this.node = node;
		this.date = date;
		this.device = device;
	}
}
