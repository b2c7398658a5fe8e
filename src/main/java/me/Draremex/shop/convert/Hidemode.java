/*
 * Matches a hide-mode name to a constant ignoring letter case; a null name matches none and so
 * gets the fallback.
 */
package me.Draremex.shop.convert;

public enum Hidemode {
	VISIBLE, HIDDEN, PERMISSION;

	/**
	 * An unknown name gives VISIBLE.
	 */
	public static Hidemode fromString(String s) {
		for (Hidemode h : values()) {
			if (h.toString().equalsIgnoreCase(s)) {
				return h;
			}
		}
		return VISIBLE;
	}
}
