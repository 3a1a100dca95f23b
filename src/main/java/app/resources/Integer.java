/*
 * Six int constants with leading hex 7f0b, from 2131427328 to 2131427333; within package
 * app.resources, plain Integer names this class, not java.lang.Integer.
 */
package app.resources;

public final class Integer {
	public static final int integer_7f0b0002 = 2131427330;
	public static final int integer_7f0b0004 = 2131427332;
	public static final int integer_7f0b0005 = 2131427333;
	public static final int integer_7f0b0003 = 2131427331;
	public static final int integer_7f0b0000 = 2131427328;
	public static final int integer_7f0b0001 = 2131427329;
}
