package control;

/** A switch read by the HW management scenario; off by default. */
public final class Flags {

	public static int mode;

	private Flags() {
	}
}
