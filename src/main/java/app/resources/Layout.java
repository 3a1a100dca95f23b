/*
 * Defines int constants whose values share the leading hex 7f0c, so each is 2131492864 plus a
 * small offset. Names of the form layout_7f0c… carry that offset in hex: layout_7f0c0029 is
 * 2131492864 + 41 = 2131492905. The two fields with descriptive names sit in the same range.
 */
package app.resources;

public final class Layout {
	/**
	 * Declaration order carries no meaning here, because each field is an independent constant and
	 * the entries are not sorted by value.
	 */
	public static final int layout_7f0c0029 = 2131492905;
	public static final int layout_7f0c0057 = 2131492951;
	public static final int layout_7f0c003b = 2131492923;
	public static final int layout_7f0c0065 = 2131492965;
	public static final int layout_7f0c001c = 2131492892;
	public static final int layout_7f0c0013 = 2131492883;
	public static final int layout_7f0c0025 = 2131492901;
	public static final int layout_7f0c002f = 2131492911;
	public static final int layout_7f0c002e = 2131492910;
	public static final int layout_7f0c0010 = 2131492880;
	public static final int layout_7f0c005f = 2131492959;
	public static final int layout_7f0c004f = 2131492943;
	public static final int layout_7f0c0054 = 2131492948;
	public static final int layout_7f0c000a = 2131492874;
	public static final int layout_7f0c0032 = 2131492914;
	public static final int layout_7f0c0019 = 2131492889;
	public static final int layout_7f0c001b = 2131492891;
	public static final int layout_7f0c0022 = 2131492898;
	public static final int layout_7f0c005e = 2131492958;
	public static final int layout_7f0c006a = 2131492970;
	public static final int layout_7f0c0064 = 2131492964;
	public static final int layout_7f0c0051 = 2131492945;
	public static final int layout_7f0c0063 = 2131492963;
	public static final int layout_7f0c000d = 2131492877;
	public static final int layout_7f0c001e = 2131492894;
	public static final int layout_7f0c0033 = 2131492915;
	public static final int layout_7f0c005c = 2131492956;
	public static final int layout_7f0c0059 = 2131492953;
	/**
	 * This name has no hex suffix, but 2131492971 is 2131492864 + 107, which is 0x7f0c006b, so it
	 * sits among its neighbours.
	 */
	public static final int justmouseandkbd = 2131492971;
	public static final int layout_7f0c0044 = 2131492932;
	public static final int layout_7f0c002d = 2131492909;
	public static final int layout_7f0c003a = 2131492922;
	public static final int layout_7f0c005b = 2131492955;
	public static final int layout_7f0c0034 = 2131492916;
	public static final int layout_7f0c0006 = 2131492870;
	public static final int layout_7f0c0030 = 2131492912;
	public static final int layout_7f0c0043 = 2131492931;
	public static final int layout_7f0c0068 = 2131492968;
	public static final int layout_7f0c0067 = 2131492967;
	public static final int layout_7f0c0026 = 2131492902;
	public static final int layout_7f0c0007 = 2131492871;
	public static final int layout_7f0c0052 = 2131492946;
	public static final int layout_7f0c0020 = 2131492896;
	public static final int layout_7f0c0058 = 2131492952;
	public static final int layout_7f0c0055 = 2131492949;
	public static final int layout_7f0c001f = 2131492895;
	public static final int layout_7f0c0042 = 2131492930;
	public static final int layout_7f0c0016 = 2131492886;
	/**
	 * Likewise 2131492969 − 2131492864 = 105, or 0x7f0c0069.
	 */
	public static final int gamewithoutfonttestversion = 2131492969;
	public static final int layout_7f0c0041 = 2131492929;
	public static final int layout_7f0c0056 = 2131492950;
	public static final int layout_7f0c0040 = 2131492928;
	public static final int layout_7f0c0014 = 2131492884;
	public static final int layout_7f0c0061 = 2131492961;
	public static final int layout_7f0c0062 = 2131492962;
	public static final int layout_7f0c002c = 2131492908;
	public static final int layout_7f0c0047 = 2131492935;
	public static final int layout_7f0c003f = 2131492927;
	public static final int layout_7f0c0053 = 2131492947;
	/**
	 * At 2131492864 + 108 = 2131492972, this is the highest value in the class.
	 */
	public static final int layout_7f0c006c = 2131492972;
	public static final int layout_7f0c0021 = 2131492897;
	/**
	 * This field equals the range start 2131492864 exactly, with zero in the low hex digits.
	 */
	public static final int layout_7f0c0000 = 2131492864;
	public static final int layout_7f0c0031 = 2131492913;
	public static final int layout_7f0c0005 = 2131492869;
	public static final int layout_7f0c0023 = 2131492899;
	public static final int layout_7f0c0050 = 2131492944;
	public static final int layout_7f0c0015 = 2131492885;
	public static final int layout_7f0c0001 = 2131492865;
	public static final int layout_7f0c002a = 2131492906;
	public static final int layout_7f0c0028 = 2131492904;
	public static final int layout_7f0c0066 = 2131492966;
	public static final int layout_7f0c003e = 2131492926;
}
