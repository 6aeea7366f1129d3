/*
 * Tests the remote self-test scenario through a listener that records status codes, the neighbour
 * list, results and completion in told. startWithLastResult queues a neighbour list and a final
 * ScenarioFileMessage, so the scenario fetches a result file and then answers with a
 * FileListMessage. The two stop tests use stopWhileItWaits to place a stop while the task thread
 * waits, and each test checks what is told and which messages the bts got. SelfTestParser is also
 * checked on its own.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.NeighbourEntry;
import com.nokia.em.bts.coreasset.message.NeighbourListMessage;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.bts.standin.BtsStandIn;

public class RemoteSelfTestScenarioTest extends StandInTestCase {

	private final RemoteSelfTestListener listener = new RemoteSelfTestListener() {

		@Override
		public void setStatus(int status) {
			told.add("status " + status);
		}

		@Override
		public void setEntries(List<?> entries) {
			// Reads only the first entry, so it expects a non-empty list; the only list queued in
			// these tests has one neighbour.
			told.add("neighbours " + entries.size() + " " + ((NeighbourEntry) entries.get(0)).getId());
		}

		@Override
		public void addResult(String name, String result) {
			told.add("result " + name + " " + result);
		}

		@Override
		public void complete() {
			told.add("complete");
		}
	};

	private File write(String name, String content) throws Exception {
		File file = new File(bts.getFolder(), name);
		// Files.writeString replaces any earlier file of that name, and the returned file lets the
		// parser test parse it directly.
		Files.writeString(file.toPath(), content);
		return file;
	}

	/** Starts a self test whose BTS tests with neighbour n1 and then offers the named file as its last result. */
	private void startWithLastResult(String name) {
		FileEntry entry = bts.entry(name);
		entry.setPath(name);
		ScenarioFileMessage result = new ScenarioFileMessage(0, entry, 0, 0);
		result.setResultCode(36);
		result.setLast(true);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		NeighbourEntry neighbour = new NeighbourEntry();
		neighbour.setId("n1");
		bts.queue(new NeighbourListMessage(0, List.of(neighbour)), result);
		new RemoteSelfTestScenario(connection, listener).start();
	}

	@Test
	public void runsTheSelfTestAndFetchesItsLastResult() throws Exception {
		write("selftest-n1.xml", "<selftest><id>n1</id><result>passed</result></selftest>");
		startWithLastResult("selftest-n1.xml");
		assertEquals("neighbours 1 n1", next(10));
		assertEquals("complete", next(10));
		// The third message the bts received is the scenario's FileListMessage, and it names only
		// the fetched file.
		FileListMessage delete = (FileListMessage) bts.getReceived().get(2);
		assertEquals(List.of("selftest-n1.xml"), delete.getFileNames());
	}

	/** A stop while the test waits for the BTS waits for the test to end; the test interrupts that wait. */
	@Test(timeout = 20000)
	public void reportsAnErrorFromTheBtsAndAStopWhileItWaits() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		RemoteSelfTestScenario scenario = new RemoteSelfTestScenario(connection, listener);
		scenario.start();
		assertEquals("status 1", next(10));

		// The rerun gets no answer, so stopWhileItWaits finds the task waiting. Interrupting the
		// returned stopper thread ends its wait, and status 2 is then told.
		restart(scenario);
		stopWhileItWaits(scenario).interrupt();
		assertEquals("status 2", next(10));
	}

	/** A stop while the test waits for the BTS ends as soon as the test has ended, here on a late error. */
	@Test(timeout = 20000)
	public void aStopEndsOnceTheTestItWaitsForHasEnded() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		RemoteSelfTestScenario scenario = new RemoteSelfTestScenario(connection, listener);
		scenario.start();
		Thread stopper = stopWhileItWaits(scenario);
		((BTSConnectionImpl) connection).received(new ErrorMessage(scenario.getScenarioId()));
		assertEquals("status 1", next(10));
		stopper.join(10000);
		assertFalse(stopper.isAlive());
	}

	/** Once the test waits for the BTS, a stop on a thread of its own that waits in turn for the test. */
	private static Thread stopWhileItWaits(RemoteSelfTestScenario scenario) throws InterruptedException {
		// Polls every 10 ms for a thread named after RemoteSelfTestTask that is in TIMED_WAITING.
		// If none appears, the loop runs until the 20000 ms timeout of the calling test.
		while (Thread.getAllStackTraces().keySet().stream().noneMatch(task -> task.getState() == Thread.State.TIMED_WAITING
				&& task.getName().equals(RemoteSelfTestTask.class.getName()))) {
			Thread.sleep(10);
		}
		// The stop runs on a thread of its own because it blocks. The second loop returns only
		// once that thread is itself in TIMED_WAITING, so the caller acts on a stop that is
		// already waiting.
		Thread stopper = new Thread(scenario::stop);
		stopper.start();
		while (stopper.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		return stopper;
	}

	/** A file that can't be fetched is acknowledged as failed (37), not as saved, so the BTS keeps it. */
	@Test
	public void aResultFileThatCannotBeFetchedIsNotAcknowledgedAsSaved() throws Exception {
		startWithLastResult("selftest-n1.xml");
		// No file is written in this test before the start. awaitUntil waits for complete, and the
		// third received message must carry code 37.
		assertEquals("complete", awaitUntil("complete").get(1));
		assertEquals(37, ((FileListMessage) received(3).get(2)).getResultCode());
	}

	/** The root element of a readable file is not the report's: its name is a hidden (empty) string. */
	@Test
	public void readsNoReportFromAFileThatIsNotOne() throws Exception {
		SelfTestParser parser = new SelfTestParser();
		assertNull(parser.parse(write("report.xml", "<selftest><id>n1</id></selftest>")));
		// Malformed XML and a null argument also give null rather than an exception.
		assertNull(parser.parse(write("broken.xml", "<selftest>")));
		assertNull(parser.parse(null));
	}
}
