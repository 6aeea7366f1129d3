/*
 * Checks that the RAE query and create scenarios can be started repeatedly on the same object,
 * each run reporting through its own listener. The anonymous listeners write a received
 * CellSetMessage, a refused result code and an error code into told. Refusals ("refused") are kept
 * apart from errors ("error"), so each assertion also shows which callback the scenario chose.
 * Both scenarios are built with the value 7.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.AntennaMessage;
import com.nokia.em.bts.coreasset.message.CellSetMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.standin.BtsStandIn;

public class RaeScenariosTest extends StandInTestCase {

	@Test
	public void queriesTheRaeDataOfACellAgainAndAgain() throws Exception {
		RaeQueryScenario query = new RaeQueryScenario(connection, new ScenarioListener() {

			@Override
			public void antennaDataReceived(CellSetMessage data) {
				told.add(data);
			}

			@Override
			public void resultError(int code) {
				told.add("refused " + code);
			}

			@Override
			public void error(int code) {
				told.add("error " + code);
			}
		}, 7);
		// The query passes the very CellSetMessage object it received to antennaDataReceived,
		// which is why assertSame is used.
		CellSetMessage data = new CellSetMessage(0, reply());
		bts.queue(data);
		query.start();
		assertSame(data, next(10));

		bts.setResultCode(77);
		// A result code from the BTS goes to resultError, not to error.
		restart(query);
		assertEquals("refused 77", next(10));

		// no answer: the wait ends (here by an interrupt) with nothing, which the listener is told
		bts.setResultCode(BtsStandIn.NO_RESULT);
		restart(query);
		// received(3).get(2) is the third request sent, the one from this run; interrupting its
		// scenario id ends the wait that the comment above describes.
		connection.interruptScenario(received(3).get(2).getScenarioId());
		assertEquals("error 87", next(10));
	}

	@Test
	public void createsTheRaeConfigurationOfACellAgainAndAgain() throws Exception {
		RaeCreateScenario create = new RaeCreateScenario(connection, new StateHandler() {

			@Override
			public void created() {
				told.add("created");
			}

			@Override
			public void alreadyConfigured(int kind, String name) {
				told.add("configured " + kind + " " + name);
			}

			@Override
			public void resultError(int code) {
				told.add("refused " + code);
			}

			@Override
			public void error(int code) {
				told.add("error " + code);
			}
		}, 7);
		// An AntennaMessage reply makes the create scenario report created.
		bts.queue(new AntennaMessage(0, reply()));
		create.start();
		assertEquals("created", next(10));

		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		// An ErrorMessage reply goes to error with code 68, not to resultError.
		restart(create);
		assertEquals("error 68", next(10));
	}
}
