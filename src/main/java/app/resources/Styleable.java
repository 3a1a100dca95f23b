/*
 * Holds int arrays, each named after the hex form of its first element; attrs_01010094 holds
 * 16842900, which is 0x01010094.
 */
package app.resources;

public final class Styleable {
	public static final int[] attrs_7f010000 = {2130771968, 2130771969, 2130771970};
	public static final int[] attrs_01010094 = {16842900};
	public static final int[] attrs_7f010003 = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975};

	/**
	 * The brackets after the name make this an int[] just like the other fields.
	 */
	public static final int attrs_0101004c[] = new int[] { 16842828 };

}
