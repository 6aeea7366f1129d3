// Replacement of the rp.master runtime's security service (the runtime itself is not available).
package com.nokia.em.bts.rp.master.security;

/** The security settings of a BTS; the library calls none of its members. */
public interface Security {
}
