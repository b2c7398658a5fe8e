/*
 * Keeps pages in one static list shared by every instance; getPage returns the first exact ID
 * match, else null.
 */
package me.Draremex.shop.convert;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the converted pages.
 */
public class Manager {

	public static List<Page> pages = new ArrayList<Page>();

	public Page getPage(String id) {
		for (Page p : pages) {
			if (p.getID().equals(id)) {
				return p;
			}
		}
		return null;
	}
}
