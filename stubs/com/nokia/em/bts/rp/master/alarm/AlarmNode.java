// Replacement of the rp.master runtime's alarm node (the runtime itself is not available).
package com.nokia.em.bts.rp.master.alarm;

/** The network node an alarm belongs to. */
public class AlarmNode {
}
