/*
 * Defines int constants whose values share the leading hex 7f09, each named string_ followed by
 * the hex form of its own value. For example, string_7f090019 is 0x7f090019 = 2131296256 + 25 =
 * 2131296281. The values run from 2131296256 (string_7f090000) to 2131296701 (string_7f0901bd).
 * The fields are declared in no numeric order, so find an entry by its hex suffix rather than by
 * where it appears.
 */
package app.resources;

/**
 * Each field is a static final int initialised from a literal, so it is a compile-time constant
 * expression. That means it can serve as a case label in a switch over an int, and two labels with
 * the same value in one switch would fail to compile. It also means readers get the number inlined
 * at compile time, so any change here requires rebuilding the classes that use it.
 */
public final class Strings {
	public static final int string_7f090019 = 2131296281;
	public static final int string_7f090018 = 2131296280;
	public static final int string_7f090021 = 2131296289;
	public static final int string_7f09001d = 2131296285;
	public static final int string_7f09001a = 2131296282;
	public static final int string_7f09001e = 2131296286;
	public static final int string_7f09001b = 2131296283;
	/**
	 * The offset can need three hex digits as well as two. Here 0xc9 is 201, giving 2131296457,
	 * while string_7f090171 is 369 past the start, giving 2131296625.
	 */
	public static final int string_7f0900c9 = 2131296457;
	public static final int string_7f0900bb = 2131296443;
	public static final int string_7f090171 = 2131296625;
	public static final int string_7f090065 = 2131296357;
	public static final int string_7f090067 = 2131296359;
	public static final int string_7f090066 = 2131296358;
	public static final int string_7f09006d = 2131296365;
	public static final int string_7f09006e = 2131296366;
	public static final int string_7f09006f = 2131296367;
	public static final int string_7f090071 = 2131296369;
	public static final int string_7f090073 = 2131296371;
	public static final int string_7f090074 = 2131296372;
	public static final int string_7f090075 = 2131296373;
	public static final int string_7f090076 = 2131296374;
	public static final int string_7f090077 = 2131296375;
	public static final int string_7f090078 = 2131296376;
	public static final int string_7f090079 = 2131296377;
	public static final int string_7f09007c = 2131296380;
	public static final int string_7f090086 = 2131296390;
	public static final int string_7f090085 = 2131296389;
	public static final int string_7f09007f = 2131296383;
	/**
	 * With three-digit suffixes the arithmetic is unchanged: 0x196 is 406, so 2131296256 + 406 =
	 * 2131296662.
	 */
	public static final int string_7f090196 = 2131296662;
	public static final int string_7f09006c = 2131296364;
	public static final int string_7f090045 = 2131296325;
	public static final int string_7f090051 = 2131296337;
	public static final int string_7f090194 = 2131296660;
	public static final int string_7f090192 = 2131296658;
	public static final int string_7f09019a = 2131296666;
	public static final int string_7f090195 = 2131296661;
	public static final int string_7f09018e = 2131296654;
	public static final int string_7f09016b = 2131296619;
	public static final int string_7f09015a = 2131296602;
	public static final int string_7f090165 = 2131296613;
	public static final int string_7f090156 = 2131296598;
	public static final int string_7f090064 = 2131296356;
	public static final int string_7f090176 = 2131296630;
	public static final int string_7f09016a = 2131296618;
	public static final int string_7f090198 = 2131296664;
	public static final int string_7f090030 = 2131296304;
	public static final int string_7f090199 = 2131296665;
	/**
	 * This entry and string_7f0901bd sit at the top of the range, at offsets 444 and 445 from
	 * 2131296256.
	 */
	public static final int string_7f0901bc = 2131296700;
	public static final int string_7f090175 = 2131296629;
	public static final int string_7f0901b6 = 2131296694;
	public static final int string_7f090187 = 2131296647;
	public static final int string_7f090170 = 2131296624;
	public static final int string_7f09004d = 2131296333;
	public static final int string_7f090069 = 2131296361;
	public static final int string_7f090072 = 2131296370;
	public static final int string_7f090036 = 2131296310;
	public static final int string_7f0901ad = 2131296685;
	public static final int string_7f090197 = 2131296663;
	public static final int string_7f09004c = 2131296332;
	public static final int string_7f090035 = 2131296309;
	public static final int string_7f09016f = 2131296623;
	public static final int string_7f090068 = 2131296360;
	public static final int string_7f0901a8 = 2131296680;
	public static final int string_7f09003f = 2131296319;
	public static final int string_7f09018d = 2131296653;
	public static final int string_7f090093 = 2131296403;
	public static final int string_7f09005c = 2131296348;
	public static final int string_7f0901ae = 2131296686;
	public static final int string_7f09018f = 2131296655;
	public static final int string_7f090057 = 2131296343;
	public static final int string_7f0900b1 = 2131296433;
	public static final int string_7f0900a5 = 2131296421;
	public static final int string_7f090037 = 2131296311;
	public static final int string_7f090061 = 2131296353;
	public static final int string_7f09002d = 2131296301;
	public static final int string_7f09002f = 2131296303;
	public static final int string_7f090049 = 2131296329;
	public static final int string_7f090039 = 2131296313;
	public static final int string_7f09002e = 2131296302;
	public static final int string_7f09002c = 2131296300;
	public static final int string_7f09003d = 2131296317;
	public static final int string_7f09006b = 2131296363;
	public static final int string_7f090070 = 2131296368;
	public static final int string_7f09003b = 2131296315;
	public static final int string_7f09005b = 2131296347;
	public static final int string_7f090058 = 2131296344;
	public static final int string_7f090046 = 2131296326;
	public static final int string_7f09005a = 2131296346;
	public static final int string_7f090044 = 2131296324;
	public static final int string_7f09003e = 2131296318;
	public static final int string_7f09004e = 2131296334;
	public static final int string_7f090173 = 2131296627;
	public static final int string_7f090043 = 2131296323;
	/**
	 * This entry is the start of the range itself, 0x7f090000, with zero added in the low hex
	 * digits.
	 */
	public static final int string_7f090000 = 2131296256;
	public static final int string_7f09004f = 2131296335;
	public static final int string_7f090193 = 2131296659;
	public static final int string_7f09004b = 2131296331;
	public static final int string_7f09003a = 2131296314;
	public static final int string_7f09004a = 2131296330;
	public static final int string_7f090186 = 2131296646;
	/**
	 * This is the highest value in the class, 2131296256 + 445 = 2131296701. Any new entry must
	 * keep its name and value in step the same way, since nothing in the code derives one from the
	 * other.
	 */
	public static final int string_7f0901bd = 2131296701;
	public static final int string_7f090095 = 2131296405;
	public static final int string_7f090041 = 2131296321;
	public static final int string_7f090050 = 2131296336;
	public static final int string_7f09018c = 2131296652;
	public static final int string_7f0901a5 = 2131296677;
	public static final int string_7f0901bb = 2131296699;
	public static final int string_7f090096 = 2131296406;
	public static final int string_7f090172 = 2131296626;
	public static final int string_7f090031 = 2131296305;
	public static final int string_7f09007b = 2131296379;
	public static final int string_7f09016e = 2131296622;
	public static final int string_7f090185 = 2131296645;
	public static final int string_7f09015b = 2131296603;
	public static final int string_7f09002a = 2131296298;
	public static final int string_7f0900a4 = 2131296420;
	public static final int string_7f09006a = 2131296362;
	public static final int string_7f09002b = 2131296299;
	public static final int string_7f0901b1 = 2131296689;
	public static final int string_7f090038 = 2131296312;
	public static final int string_7f090189 = 2131296649;
	public static final int string_7f09005f = 2131296351;
	public static final int string_7f0901af = 2131296687;
	/**
	 * Hex 59 is 89, so 2131296256 + 89 = 2131296345.
	 */
	public static final int string_7f090059 = 2131296345;
}
