/*
 * Runs cabinet test scenarios against the bts object; the listener turns each callback into a line
 * in told. A run starts when the BTS answers the test request with a report file and a run id,
 * then goes on through report, status and completion messages. The tests check the order of the
 * callbacks, the messages sent back to the BTS, that one run's time limit ends with that run, and
 * how a refused and a cancelled test are told.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioReportMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.DeleteFilesMessage;
import com.nokia.em.bts.standin.BtsStandIn;

public class CabinetTestScenarioTest extends StandInTestCase {

	private final CabinetTestListener listener = new CabinetTestListener() {

		@Override
		public void onResultCode(int code) {
			told.add("result " + code);
		}

		@Override
		public void onReport(long runId, List<ScenarioEntry> entries) {
			told.add("report " + runId + " " + entries.size());
		}

		@Override
		public void onEntry(ScenarioEntry entry) {
			told.add("entry " + entry.getEquipmentId());
		}

		@Override
		public void onStatus(int status) {
			told.add("status " + status);
		}

		@Override
		public void onCompleted(int code) {
			told.add("completed " + code);
		}
	};

	/**
	 * A report with one entry whose field holds the equipment id. The tag names are hidden (empty), so the field
	 * reads as an entry of its own too.
	 */
	private static Element report(String equipmentId) throws Exception {
		Element report = reply();
		// importNode makes a deep copy of the second reply in the first one's document; appending
		// a node from another document directly would be rejected by DOM.
		report.appendChild(report.getOwnerDocument().importNode(reply(equipmentId), true));
		return report;
	}

	private CabinetTestScenario scenario(int timeoutSeconds) {
		// The numbers after the flag are the same in every test. Only the timeout varies: 1 for
		// the runs that complete, 0 in the refusal test.
		return new CabinetTestScenario(connection, listener, timeoutSeconds, true, 1, 2, 3, 4, 5, 6, 7, NodeType.TRS);
	}

	@Test
	public void runsACabinetTestUntilItsTimeIsUp() throws Exception {
		Files.writeString(new File(bts.getFolder(), "cabinet.xml").toPath(), "<report><entry/></report>");
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34, bts.entry("cabinet.xml"), 7), new ScenarioReportMessage(0, report("E1")));
		bts.queueNext();
		bts.queueNext(new CoreAssetStatusMessage(0, 39), new ScenarioCompleteMessage(0, reply("cabinet", "0")));
		scenario(1).start();
		// Expected order: run id 7 with zero entries from the file answer, then the two entries of
		// the queued report, then status 39, then completion 0.
		for (String step : new String[] { "report 7 0", "entry E1", "entry ", "status 39", "completed 0" }) {
			assertEquals(step, next(10));
		}
		// After the request, the BTS next receives a request to delete the offered report file,
		// then AppSettings.
		assertEquals(List.of("cabinet.xml"), ((DeleteFilesMessage) bts.getReceived().get(1)).getFileNames());
		assertTrue(bts.getReceived().get(2) instanceof AppSettings);
	}

	@Test
	public void endsTheTimeLimitWithTheRun() throws Exception {
		Files.writeString(new File(bts.getFolder(), "cabinet.xml").toPath(), "<report/>");
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34, bts.entry("cabinet.xml"), 7));
		bts.queueNext(new ScenarioCompleteMessage(0, reply("cabinet", "0")));
		CabinetTestScenario scenario = scenario(1);
		scenario.start();
		assertEquals("report 7 0", next(10));
		assertEquals("completed 0", next(10));

		restart(scenario);
		// The restarted run gets no answer. If the first run's one-second limit were still active,
		// it would end this run and tell something; a null here shows that limit ended with its
		// own run.
		assertNull("the time limit of the run before stopped this one", next(3));
		scenario.stop();
	}

	@Test
	public void reportsARefusedAndACancelledTest() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// A response that holds only code 60 is told to the listener as that result.
		bts.queue(new TestScenarioResponse(0, 60));
		CabinetTestScenario scenario = scenario(0);
		scenario.start();
		assertEquals("result 60", next(10));

		restart(scenario);
		// The run is stopped once the bts has received its second request, and the cancelled run
		// is told as result 62.
		received(2);
		scenario.stop();
		assertEquals("result 62", next(10));
	}

	@Test
	public void readsTheEntriesOfAReport() throws Exception {
		List<ScenarioEntry> entries = CabinetTestScenario.parseEntries(report("E1"));
		assertEquals(2, entries.size());
		assertEquals("E1", entries.get(0).getEquipmentId());
		// A result missing from an entry is read as -1.
		assertEquals(-1, entries.get(0).getResult());
		assertEquals("", entries.get(1).getEquipmentId());
	}
}
