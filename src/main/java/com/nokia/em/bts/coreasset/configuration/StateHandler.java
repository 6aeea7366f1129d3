/*
 * Site implements this lookup by returning the cell filed under that revision, or null.
 */
package com.nokia.em.bts.coreasset.configuration;

/** Finds the cells of the site model by their ids. */
public interface StateHandler {

	Cell findCell(int id);
}
