package com.nokia.em.bts.coreasset.message;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IncomingMessagesTest {

	@Test
	public void valueConstructorsGiveWhatTheScenariosRead() {
		NeighbourListMessage neighbours = new NeighbourListMessage(3);
		assertTrue("no neighbours", neighbours.getEntries().isEmpty());
		assertNull(neighbours.getCode());
	}
}
