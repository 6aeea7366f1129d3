/*
 * Null-object ResultHandler: handleResult ignores every result, so it can stand wherever a
 * ResultHandler is required.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * The result handler of a download whose caller gave none: it keeps nothing.
 */
public class DefaultResultHandler implements ResultHandler {

	@Override
	public void handleResult(Object result) {
	}
}
