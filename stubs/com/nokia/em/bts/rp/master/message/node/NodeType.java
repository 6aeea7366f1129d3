// Replacement of the rp.master runtime's node type (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message.node;

/** The network element a request is meant for. */
public enum NodeType {
	BTS
}
