/*
 * Tests the configuration model without any BTS. It covers observer notification on a
 * BtsConfiguration, which objects are modifiable and which operations each kind refuses with
 * UnsupportedOperationException, and how copies take over ids, names, settings and features. The
 * last two tests resolve stored ids through the shared site returned by ConfigEntry.getSite.
 * Because that site is shared across tests, each test uses its own id range (101-120, 130-134) so
 * lookups do not find objects left by another test.
 */
package com.nokia.em.bts.coreasset.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Settings, observers, copies and the site model lookups of the configurations. */
public class ConfigurationModelTest {

	@Test
	public void settingsAreToldToTheObservers() {
		List<String> told = new ArrayList<String>();
		ConfigurationObserver observer = new ConfigurationObserver() {
			public void configurationChanged(Config configuration) {
				told.add("changed " + configuration.getSetting("key"));
			}

			public void configurationCleared() {
				told.add("cleared");
			}

			public void rangeChanged(int first, int last) {
				told.add("range " + first + "-" + last);
			}

			public void pairChanged(int id, int subId) {
				told.add("pair " + id + "/" + subId);
			}
		};
		ConfigurationObserver failing = new ConfigurationObserver() {
			public void configurationChanged(Config configuration) {
				throw new IllegalStateException();
			}

			public void configurationCleared() {
			}

			public void rangeChanged(int first, int last) {
			}

			public void pairChanged(int id, int subId) {
			}
		};
		Carrier carrier = new BtsConfiguration(1);
		// The failing observer is registered first, yet "changed a" still reaches the next
		// observer, so one observer's exception does not stop the others.
		carrier.addListener(failing);
		carrier.addListener(observer);
		// The observer is added twice but told once per event, so duplicate listeners are ignored.
		carrier.addListener(observer);

		carrier.setSetting("key", "a");
		// putSetting tells no one, which is why "changed b" is absent. setSettings tells once,
		// with the new map's "c".
		carrier.putSetting("key", "b");
		carrier.setSettings(new HashMap<String, String>(Collections.singletonMap("key", "c")));
		// Adding a page reports a pair change, here 3/10, with the cell's id first.
		carrier.addPage(new Cell(3, "cell"));
		carrier.notifyCleared();
		carrier.notifyRangeChanged(1, 2);
		// After removal, the "d" setting reaches no one.
		carrier.removeListener(observer);
		carrier.setSetting("key", "d");
		assertEquals(Arrays.asList("changed a", "changed c", "pair 3/10", "cleared", "range 1-2"), told);

		try {
			// A configuration from the eight-argument constructor is unmodifiable and refuses
			// settings.
			new BtsConfiguration(null, 2, 0, 0, 0, "", 0, 0).setSetting("key", "a");
			fail("an unmodifiable configuration took a setting");
		} catch (UnsupportedOperationException expected) {
		}
		// the hidden tag names make no element: no XML
		assertEquals("", carrier.toXml());
	}

	@Test
	public void copiesAreModifiableAndIndependent() {
		BtsConfiguration carrier = new BtsConfiguration(null, 5, 1, 2, 3, "label", 4, 6);
		carrier.putAllSettings(Collections.singletonMap("key", "a"));
		// The copy is modifiable and keeps revision 5. Settings are copied rather than shared, so
		// "b" on the copy leaves "a" on the original.
		Carrier copy = carrier.copy();
		assertTrue(copy.isModifiable());
		assertEquals(5, copy.getRevision());
		copy.setSetting("key", "b");
		assertEquals("a", carrier.getSetting("key"));
		copy.setSectorId(8);
		copy.setCarrierId(9);
		assertEquals(Arrays.asList(8, 9, 4, 5), Arrays.asList(copy.getSectorId(), copy.getCarrierId(), copy.getState(), copy.getId()));
		// A copy refuses to be copied again, and the unmodifiable original refuses sector and
		// carrier id changes.
		for (Runnable forbidden : new Runnable[] { copy::copy, () -> carrier.setSectorId(1), () -> carrier.setCarrierId(1) }) {
			try {
				forbidden.run();
				fail("done on the wrong kind of configuration");
			} catch (UnsupportedOperationException expected) {
			}
		}

		// The duplicate keeps index 2 and has priority 78.
		ConfigNode node = new CoreAssetConfig(2).duplicate();
		assertEquals(Arrays.asList(2, 78), Arrays.asList(node.getIndex(), node.getPriority()));
		node.addCarrier(copy);
		assertSame(copy, node.findCarrier(5));
		// " Cell " is found as "cell", so names are trimmed and compared ignoring case.
		Cell cell = new Cell(3, " Cell ");
		node.addCell(cell);
		assertSame(cell, node.findCellByName("cell"));

		// copyConfig keeps all six values in the order revision, cell, carrier, bandwidth, power
		// and mode; the copy refuses a further copyConfig.
		CoreAssetConfigView cellConfig = new CellConfiguration(null, 7, 1, 2, "label", 3, 4, 5).copyConfig();
		assertTrue(cellConfig.isModifiable());
		assertEquals(Arrays.asList(7, 1, 2, 3, 4, 5), Arrays.asList(cellConfig.getRevision(), cellConfig.getCellNumber(),
				cellConfig.getCarrierNumber(), cellConfig.getBandwidth(), cellConfig.getPowerLevel(), cellConfig.getMode()));
		try {
			cellConfig.copyConfig();
			fail("a copy was copied");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void nodeConfigurationsKeepTheirIdsAndACopyKeepsNameAndIds() {
		CoreAssetConfig named = new CoreAssetConfig(3, "named");
		named.addAssignedId(4);
		assertEquals(Collections.singleton(4), named.getAssignedIds());

		CoreAssetConfig source = new CoreAssetConfig(2);
		source.setName("node");
		source.addReservedId(6);
		ConfigNode copy = source.duplicate();
		// Reserved ids are copied, not shared: adding 7 to the copy leaves the source holding only
		// 6.
		copy.getReservedIds().add(7);
		assertEquals(Arrays.asList("node", Collections.singleton(6), Arrays.asList(6, 7)),
				Arrays.asList(copy.getName(), source.getReservedIds(), new ArrayList<Integer>(copy.getReservedIds())));
	}

	@Test
	public void featuresAppliedFromAnotherCellConfigurationAreItsOwn() {
		CellConfiguration source = new CellConfiguration("cell", 1);
		CellConfiguration target = new CellConfiguration("cell", 2);
		source.addFeature(44);
		// applyTo copies the argument's features into target. They are copied, so 45 added to
		// target never reaches source.
		target.applyTo(source);
		target.addFeature(45);
		assertTrue(target.hasFeature(44));
		assertFalse(source.hasFeature(45));
	}

	@Test
	public void lookupsReadTheSiteModel() {
		Site site = ConfigEntry.getSite();
		Cell first = new Cell(101, "first");
		Cell second = new Cell(102, "second");
		site.addCell(first);
		site.addCell(second);
		BtsConfiguration carrier = new BtsConfiguration(null, 110, 0, 0, 0, "", 0, 0);
		// Ids are added 102 first. getPageList keeps that order, while getPages gives first before
		// second.
		carrier.addPIndex(102);
		carrier.addPIndex(101);
		carrier.addLIndex(120);
		site.addCarrier(carrier);
		// Cell configuration 120 has parent cell 101 and site 110, which the findSite and
		// getParent checks below resolve.
		CellConfiguration cellConfig = new CellConfiguration(null, 120, 101, 110, "", 0, 0, 0);
		site.addConfigView(cellConfig);

		assertSame(second, carrier.findPage(102));
		assertNull(carrier.findPage(103));
		assertSame(first, carrier.findPageByName("first"));
		assertEquals(Arrays.asList(second, first), carrier.getPageList());
		assertEquals(Arrays.asList(first, second), carrier.getPages());
		assertSame(cellConfig, carrier.findLink(120));
		assertEquals(Arrays.asList(cellConfig), carrier.getLinkList());
		assertSame(carrier, cellConfig.findSite(110));
		assertEquals(Arrays.asList(carrier), cellConfig.getBoundSites());
		assertSame(first, cellConfig.getParent());
		Carrier byId = new BtsConfiguration(111);
		site.addCarrier(byId);
		assertSame(byId, site.getCarrier(111));

		// a copy holds its own cells and links, and lets them go
		Carrier copy = carrier.copy();
		CoreAssetConfigView linkCopy = cellConfig.copyConfig();
		copy.addPage(first);
		copy.addLink(linkCopy);
		// The cell links back to the copy. clearChildren empties the copy's page and link lists
		// and also takes the copy out of the cell's carriers.
		first.addCarrier(copy);
		assertEquals(Arrays.asList(first), copy.getPageList());
		copy.clearChildren();
		assertTrue(copy.getPageList().isEmpty());
		assertTrue(copy.getLinkList().isEmpty());
		assertFalse(first.getCarriers().contains(copy));
	}

	@Test
	public void lookupsPassOverIdsThatTheSiteNoLongerHolds() {
		Cell kept = new Cell(131, "kept");
		ConfigEntry.getSite().addCell(kept);
		BtsConfiguration carrier = new BtsConfiguration(null, 130, 0, 0, 0, "", 0, 0);
		// Id 132 is not in the site; the lookup passes over it and still finds 131.
		carrier.addPIndex(132);
		carrier.addPIndex(131);
		assertSame(kept, carrier.findPageByName("kept"));
		// No carrier 134 is held by the site, so findSite gives null.
		assertNull(new CellConfiguration(null, 133, 131, 134, "", 0, 0, 0).findSite(134));
	}
}
