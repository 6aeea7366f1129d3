package com.nokia.em.bts.coreasset.ascu;

/** Watches an {@link AntennaEntry}; entries keep their observers (see {@link AntennaEntry#addListener}). */
public interface Observer {
}
