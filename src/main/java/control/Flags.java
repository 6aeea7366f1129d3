/*
 * One global static int, 0 until a caller assigns it; the private constructor blocks instances.
 */
package control;

/** A switch that a caller may set; off by default. */
public final class Flags {

	public static int mode;

	private Flags() {
	}
}
