/*
 * Lists int constants whose values share the leading hex 7f02, and each name ends in the hex form
 * of its own value. For example, drawable_7f02003a holds 0x7f02003a, which is 2130837504 + 58 =
 * 2130837562. The fields are not declared in numeric order, so look one up by its suffix rather
 * than by its position.
 */
package app.resources;

/**
 * All of these are static final ints set from literals, which makes them compile-time constants.
 * The compiler copies the numbers into every class that reads them, so after a value changes, each
 * dependent class must be recompiled, or it keeps using the old number.
 */
public final class Drawable2 {
	public static final int drawable_7f020000 = 2130837504;
	public static final int drawable_7f020001 = 2130837505;
	public static final int drawable_7f020002 = 2130837506;
	public static final int drawable_7f020006 = 2130837510;
	public static final int drawable_7f020004 = 2130837508;
	public static final int drawable_7f02000d = 2130837517;
	public static final int drawable_7f02000e = 2130837518;
	public static final int drawable_7f02000f = 2130837519;
	public static final int drawable_7f020011 = 2130837521;
	public static final int drawable_7f020012 = 2130837522;
	public static final int drawable_7f020018 = 2130837528;
	public static final int drawable_7f02001a = 2130837530;
	public static final int drawable_7f02003a = 2130837562;
	public static final int drawable_7f02003b = 2130837563;
	public static final int drawable_7f02003c = 2130837564;
	public static final int drawable_7f02003d = 2130837565;
	public static final int drawable_7f02003e = 2130837566;
	public static final int drawable_7f02003f = 2130837567;
	public static final int drawable_7f020040 = 2130837568;
	public static final int drawable_7f02004b = 2130837579;
	public static final int drawable_7f02004a = 2130837578;
	public static final int drawable_7f02004c = 2130837580;
	public static final int drawable_7f02005f = 2130837599;
	public static final int drawable_7f020080 = 2130837632;
	public static final int drawable_7f020081 = 2130837633;
	public static final int drawable_7f02007e = 2130837630;
	public static final int drawable_7f02007b = 2130837627;
	public static final int drawable_7f02007d = 2130837629;
	public static final int drawable_7f02007f = 2130837631;
	public static final int drawable_7f02008d = 2130837645;
	/**
	 * Suffixes past 0x9f keep the pattern: 0xac is 172, so 2130837504 + 172 = 2130837676.
	 */
	public static final int drawable_7f0200ac = 2130837676;
	public static final int drawable_7f0200aa = 2130837674;
	public static final int drawable_7f0200a4 = 2130837668;
	public static final int drawable_7f02008f = 2130837647;
	public static final int drawable_7f02008c = 2130837644;
	public static final int drawable_7f02008a = 2130837642;
	public static final int drawable_7f02008e = 2130837646;
	public static final int drawable_7f02008b = 2130837643;
	public static final int drawable_7f020086 = 2130837638;
	public static final int drawable_7f02007a = 2130837626;
	public static final int drawable_7f020019 = 2130837529;
}
