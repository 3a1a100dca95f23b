/*
 * Two int constants, 2131034112 and 2131034113, equal to the hex 0x7f050000 and 0x7f050001 in
 * their names.
 */
package app.resources;

public final class Dimen {
	public static final int dimen_7f050000 = 2131034112;
	public static final int dimen_7f050001 = 2131034113;
}
