// Replacement of the rp.master runtime's time service (the runtime itself is not available).
package com.nokia.em.bts.rp.master.time;

/** The runtime's time service, handed out by the runtime; the library calls none of its members. */
public class TimeService {
}
