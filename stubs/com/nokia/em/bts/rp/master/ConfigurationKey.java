// Replacement of the rp.master runtime's configuration key (the runtime itself is not available).
package com.nokia.em.bts.rp.master;

/** The radio access technology a configuration is kept for; the key of the configuration managers. */
public enum ConfigurationKey {
	GSM, WCDMA, LTE
}
