// Replacement of the application framework's certificate service type (the framework itself is not available).
package com.nokia.em.poseidon.services.certificate;

/** The application's certificate store, found in the runtime's service registry; the library calls none of its members. */
public interface CertificateService {
}
