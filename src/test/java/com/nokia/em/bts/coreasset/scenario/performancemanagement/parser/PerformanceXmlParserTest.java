/*
 * A short performance XML file is written to a temporary folder and parsed. The collecting
 * callback must stay empty, because parse ends in a MalformedURLException before any measurement
 * is handed on.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerformanceXmlParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The parser opens the file through a URL whose scheme is one of its hidden strings; with the
	 * strings empty the path alone is no URL, so parsing stops before any measurement is read.
	 */
	@Test
	public void parseOfAFileStopsAtItsUrl() throws Exception {
		File file = folder.newFile("pm.xml");
		Files.write(file.toPath(), "<pm><period start=\"2026-01-01T00:00:00+02:00\"/><m><c>1</c></m></pm>".getBytes());
		List<String> measured = new ArrayList<>();
		// The five-argument callback keeps only the measurement and value; period, id and name are
		// ignored here.
		PerformanceXmlParser parser = new PerformanceXmlParser(
				(period, id, name, measurement, value) -> measured.add(measurement + "=" + value));
		try {
			parser.parse(file);
			fail("the path is no URL");
		} catch (MalformedURLException expected) {
			assertTrue(measured.isEmpty());
		}
	}
}
