/*
 * Matches a function name to a constant ignoring letter case; a null name matches none.
 */
package me.Draremex.shop.convert;

public enum Function {
	NONE, BUY, COMMAND;

	/**
	 * An unknown name gives NONE.
	 */
	public static Function fromString(String s) {
		for (Function f : values()) {
			if (f.toString().equalsIgnoreCase(s)) {
				return f;
			}
		}
		return NONE;
	}
}
