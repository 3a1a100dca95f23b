/*
 * Holds a single int constant whose value is the hex number in its name, 0x7f040001.
 */
package app.resources;

public final class Animator {
	public static final int animator_7f040001 = 2130968577;
}
