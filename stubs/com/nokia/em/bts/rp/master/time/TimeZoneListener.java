// Replacement of the rp.master runtime's time zone listener (the runtime itself is not available).
package com.nokia.em.bts.rp.master.time;

/** Told of time zone changes of the BTS; the library only passes it on to the connection. */
public interface TimeZoneListener {
}
