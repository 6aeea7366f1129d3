// Replacement of the application framework's runtime (the framework itself is not available).
package com.nokia.em.poseidon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The application's runtime: a registry of services, and its configuration.
 * <p>
 * A registered service is found by its own class and by every interface it implements.
 */
public class PoseidonRuntime {

	private static final Logger LOG = Logger.getLogger(PoseidonRuntime.class);

	private static final PoseidonRuntime INSTANCE = new PoseidonRuntime();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	private final Configuration configuration = new Configuration();

	public static PoseidonRuntime getInstance() {
		return INSTANCE;
	}

	/** The service registered for the type, or null. */
	public Object getService(Class<?> type) {
		return services.get(type);
	}

	/**
	 * Registers the service under its class and its interfaces.
	 *
	 * @param name the service's name, for the log
	 * @param replace whether it takes the place of a service already registered for one of these types
	 */
	public void registerService(Object service, String name, boolean replace) {
		LOG.debug("service " + name + ": " + service.getClass().getName());
		put(service.getClass(), service, replace);
		for (Class<?> type = service.getClass(); type != null; type = type.getSuperclass()) {
			putInterfaces(type, service, replace);
		}
	}

	private void putInterfaces(Class<?> type, Object service, boolean replace) {
		for (Class<?> face : type.getInterfaces()) {
			put(face, service, replace);
			putInterfaces(face, service, replace);
		}
	}

	private void put(Class<?> type, Object service, boolean replace) {
		if (replace) {
			services.put(type, service);
		} else {
			services.putIfAbsent(type, service);
		}
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/** The application's settings, read from the system properties. */
	public static class Configuration {

		/** True when the property is set to "true" (in any case); false when it is unset or the key is empty. */
		public boolean getBoolean(String key) {
			return Boolean.getBoolean(key);
		}
	}
}
