/*
 * Tests a frequency difference scenario. It fetches the data files the BTS offers, unpacks gzip
 * files, reads their entries and tells the listener, and it can save those files into a session
 * folder for a snapshot. Before each run, offer builds and queues the file list, and a
 * SnapshotProcess records the saving task's states and its end. In snapshot state the scenario
 * loads a saved session from under the base URL property instead, and clearBaseUrl removes that
 * property after each test.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.FileListMessage;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.poseidon.services.snapshot.saving.SnapshotSaveRequest;

public class FrequencyDifferenceScenarioTest extends StandInTestCase {

	/**
	 * Read as data, these bytes give zero entries, as each "data 0" line shows.
	 */
	private static final byte[] DATA = "<data/>".getBytes();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final FrequencyDifferenceListener listener = new FrequencyDifferenceListener() {

		@Override
		public void onStarted() {
			told.add("started");
		}

		@Override
		public void onData(FrequencyDifferenceEntry[] entries) {
			told.add("data " + entries.length);
		}

		@Override
		public void onFailure(int code) {
			told.add("failure " + code);
		}
	};

	/** The states of the saving task, in order. */
	private final List<Integer> states = new CopyOnWriteArrayList<>();

	private final SnapshotProcess process = new SnapshotProcess() {

		@Override
		public void updateTaskState(String task, int state, boolean localised) {
			states.add(state);
		}

		@Override
		public void taskFinished(SnapshotListener finished) {
			told.add("finished");
		}
	};

	@After
	public void clearBaseUrl() {
		System.clearProperty(MasterRuntime.BASE_URL_PROPERTY);
	}

	private FrequencyDifferenceScenario scenario(String sessionNameSuffix) {
		// The null argument and the "session" name stay the same in every test; only the suffix
		// varies. As the paths below show, "my session" is saved and loaded under the folder
		// "mysession".
		return new FrequencyDifferenceScenario(connection, null, listener, NodeType.BTS, "session", sessionNameSuffix);
	}

	/** Offers the named files of the stand-in's folder in the file list the BTS sends after its result. */
	private void offer(String... names) throws Exception {
		FileListMessage list = new FileListMessage(0, reply());
		for (String name : names) {
			FileEntry entry = bts.entry(name);
			entry.setPath(name);
			list.getEntries().add(entry);
		}
		bts.queue(list);
	}

	/** Writes the data into the folder, packed with gzip. */
	private static void writeGzip(File file) throws Exception {
		// Closing the stream, which try-with-resources guarantees, writes the gzip trailer;
		// without it the file would be cut short.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
			out.write(DATA);
		}
	}

	@Test
	public void downloadsUnpacksAndReadsTheOfferedFilesAndAcknowledgesEach() throws Exception {
		writeGzip(new File(bts.getFolder(), "a.xml.gz"));
		offer("a.xml.gz");
		scenario("").start();
		assertEquals("started", next(10));
		assertEquals("data 0", next(10));
		// The gzip file gives started, then its data, then an acknowledgement that names it at
		// index 1.
		assertEquals(Arrays.asList("a.xml.gz"),
				((com.nokia.em.bts.rp.master.message.FileListMessage) bts.getReceived().get(1)).getFileNames());

		offer("missing.xml");
		scenario("").start();
		assertEquals("started", next(10));
		// A listed file that does not exist is told as failure 3 after started, and is still
		// acknowledged at index 3.
		assertEquals("failure 3", next(10));
		assertEquals(Arrays.asList("missing.xml"),
				((com.nokia.em.bts.rp.master.message.FileListMessage) bts.getReceived().get(3)).getFileNames());
	}

	@Test
	public void aFileThatCannotBeUnpackedIsToldAsAFailure() throws Exception {
		// Only the two gzip header bytes are written: the file is taken for gzip but is cut short,
		// and it is told as failure 5.
		Files.write(new File(bts.getFolder(), "cut.xml.gz").toPath(), new byte[] { 0x1f, (byte) 0x8b });
		offer("cut.xml.gz");
		scenario("").start();
		assertEquals(Arrays.asList("started", "failure 5"), Arrays.asList(next(10), next(10)));
	}

	@Test
	public void aFileThatCannotBeCopiedLeavesTheSavingFailed() throws Exception {
		Files.write(new File(bts.getFolder(), "a.xml").toPath(), DATA);
		Files.write(new File(bts.getFolder(), "b.xml").toPath(), DATA);
		offer("a.xml", "b.xml");
		File collected = folder.newFolder();
		// A directory at the path where a.xml must be copied blocks that copy. The save still
		// tells data and finished, but the task's last state is 4.
		new File(collected, "mysession/a.xml").mkdirs();
		// The folder path passed to save must end with the separator; save also starts the
		// collection itself, as the "started" line shows.
		scenario("my session").save(collected.getPath() + File.separator, new SnapshotSaveRequest(), process);
		assertEquals(Arrays.asList("started", "data 0", "finished"), awaitUntil("finished"));
		assertEquals(Integer.valueOf(4), states.get(states.size() - 1));
	}

	@Test
	public void loadsTheFilesOfASavedSessionInSnapshotMode() throws Exception {
		File base = folder.newFolder();
		System.setProperty(MasterRuntime.BASE_URL_PROPERTY, base.toURI().toURL().toString());
		new File(base, "mysession").mkdir();
		writeGzip(new File(base, "mysession/a.xml.gz"));
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);

		scenario("my session").start();
		assertEquals("data 0", next(10));
		scenario("other").start();
		// A suffix with no saved folder is told as failure 1, and neither run sends anything to
		// the BTS.
		assertEquals("failure 1", next(10));
		assertEquals(0, bts.getReceived().size());
	}

	@Test
	public void savesTheFilesOfTheLastCollectionAsTheAvailableData() throws Exception {
		Files.write(new File(bts.getFolder(), "a.xml").toPath(), DATA);
		writeGzip(new File(bts.getFolder(), "b.xml.gz"));
		offer("a.xml", "b.xml.gz");
		FrequencyDifferenceScenario scenario = scenario("my session");
		File collected = folder.newFolder();
		scenario.save(collected.getPath() + File.separator, new SnapshotSaveRequest(), process);
		assertEquals("started", next(10));
		assertEquals("data 0", next(10));
		assertEquals("finished", next(10));

		File available = folder.newFolder();
		// Saving the available data copies the files of the last collection without a new run, so
		// only "finished" is told. Both folders receive the offered bytes unchanged, and the gzip
		// file stays packed.
		scenario.save(available.getPath() + File.separator, SnapshotSaveRequest.AVAILABLE_DATA, process);
		assertEquals("finished", next(10));
		for (String name : new String[] { "a.xml", "b.xml.gz" }) {
			byte[] offered = Files.readAllBytes(new File(bts.getFolder(), name).toPath());
			assertArrayEquals(offered, Files.readAllBytes(new File(collected, "mysession/" + name).toPath()));
			assertArrayEquals(offered, Files.readAllBytes(new File(available, "mysession/" + name).toPath()));
		}
	}
}
