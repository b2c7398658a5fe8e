// Stand-in for the Bukkit server API (no registry serves it): chat colour and format codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	public static final char COLOR_CHAR = '\u00a7';
	private static final Pattern STRIP = Pattern.compile("(?i)\u00a7[0-9a-fk-or]");
	private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	public static String stripColor(String s) {
		return s == null ? null : STRIP.matcher(s).replaceAll("");
	}

	public static String translateAlternateColorCodes(char alt, String s) {
		// Null text throws NullPointerException here, whereas Bukkit rejects it with
		// IllegalArgumentException.
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == alt && CODES.indexOf(c[i + 1]) >= 0) {
				c[i] = COLOR_CHAR;
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}
}
