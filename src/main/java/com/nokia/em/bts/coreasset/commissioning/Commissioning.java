package com.nokia.em.bts.coreasset.commissioning;

/**
 * The commissioning of a BTS.
 */
public interface Commissioning {
}
