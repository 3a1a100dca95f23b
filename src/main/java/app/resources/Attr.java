/*
 * Defines int constants whose values all share the leading hex digits 7f03, so each value is
 * 2130903040 plus its low four hex digits. Most names spell that hex out: attr_7f030005 holds
 * 2130903040 + 5 = 2130903045, and attr_7f030011 holds 2130903040 + 17 = 2130903057.
 */
package app.resources;

public final class Attr {
	public static final int attr_7f030005 = 2130903045;
	public static final int attr_7f030007 = 2130903047;
	public static final int attr_7f030006 = 2130903046;
	public static final int attr_7f030004 = 2130903044;

	public static final int attr_7f030008 = 2130903048;
	public static final int attr_7f030009 = 2130903049;
	public static final int attr_7f03000a = 2130903050;
	public static final int attr_7f03000b = 2130903051;
	public static final int attr_7f03000c = 2130903052;
	public static final int attr_7f030011 = 2130903057;
	public static final int attr_7f030012 = 2130903058;
	public static final int attr_7f030013 = 2130903059;
	public static final int attr_7f030014 = 2130903060;
	public static final int attr_7f030015 = 2130903061;
	public static final int attr_7f030016 = 2130903062;
	public static final int attr_7f030017 = 2130903063;
	public static final int attr_7f030019 = 2130903065;
	public static final int attr_7f03001a = 2130903066;
	public static final int attr_7f03000d = 2130903053;
	/**
	 * These two names have no hex suffix but follow the same scheme: 2130903043 is 0x7f030003, and
	 * 2130903040 is 0x7f030000, the lowest value here.
	 */
	public static final int content = 2130903043;
	public static final int passiveEventsCollection = 2130903040;
}
