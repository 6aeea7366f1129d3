/*
 * A single callback through which a collection asks the caller for its local target directory.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

/**
 * The caller's side of a tech log collection: where the files fetched from the BTS are saved.
 */
public interface ScenarioHandle {

	File getFolder();
}
