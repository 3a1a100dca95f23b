/*
 * Two int constants with leading hex 7f08; bool_7f08000e equals 0x7f08000e, or 2131230734.
 */
package app.resources;

public final class Bool {
	public static final int bool_7f08000e = 2131230734;
	public static final int bool_7f080004 = 2131230724;
}
