/*
 * Splits a list of chat lines into pages of a fixed size and sends one page to a player, with
 * optional header lines before it. The constructor stores the list either as plain strings or as
 * text components. The list method uses the component path whenever a component list is set, and
 * the string path otherwise. Both page builders partition the list, number the pages from 1, reset
 * a bad page index to 1 and fill placeholders in the header.
 */
package me.Draremex.shop.editor;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class Listing {
	List<String> list;
	List<TextComponent> listcomponent;
	List<String> top;
	int size;

	/**
	 * The raw list is unchecked, so the component flag must match its element type; a mismatch
	 * only shows up later, when elements are read as strings or components.
	 */
	public Listing(List list, int size, boolean component) {
		if (component) {
			this.listcomponent = list;
		} else {
			this.list = list;
		}
		this.size = size;
	}

	/**
	 * Builds the header lines, replacing %index% with the page number and %size% with the page
	 * count, so page 2 of 3 reads 2 and 3.
	 */
	private List<String> top(int index, int pageCount) {
		List<String> newString = new ArrayList<String>();
		for (String s : top) {
			s = s.replaceAll("%index%", index + "");
			s = s.replaceAll("%size%", pageCount + "");
			newString.add(s);
		}
		return newString;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setTop(List<String> top) {
		this.top = top;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<TextComponent> getComponentList(int index) {
		int amount = 0;
		// An identity map keeps two pages with equal contents as separate keys, each with its own
		// number.
		IdentityHashMap<List<TextComponent>, Integer> pageNumbers = new IdentityHashMap<>();
		List<List<TextComponent>> pages = new ArrayList<>(Lists.partition(listcomponent, this.size));
		for (List<TextComponent> x : pages) {
			amount++;
			pageNumbers.put(x, amount);
		}
		// With 7 items and size 3 the pages hold 3, 3 and 1 items, so amount is 3 and index 5
		// falls back to 1; an empty list gives no pages and returns an empty result with no
		// header.
		if (index > amount || index < 1) {
			index = 1;
		}
		List<TextComponent> list = new ArrayList<>();
		for (List<TextComponent> x : pages) {
			if ((pageNumbers.get(x) != null && pageNumbers.get(x).equals(index))) {
				if (top != null) {
					for (String s : top(pageNumbers.get(x), amount)) {
						list.add(new TextComponent(s));
					}
				}
				for (TextComponent key : x) {
					list.add(key);
				}
			}
		}
		return list;
	}

	public List<String> getList(int index) {
		int amount = 0;
		IdentityHashMap<List<String>, Integer> pageNumbers = new IdentityHashMap<>();
		List<List<String>> pages = new ArrayList<>(Lists.partition(list, size));
		for (List<String> x : pages) {
			amount++;
			pageNumbers.put(x, amount);
		}
		if (index > amount || index < 1) {
			index = 1;
		}
		List<String> list = new ArrayList<String>();
		for (List<String> x : pages) {
			if ((pageNumbers.get(x) != null && pageNumbers.get(x).equals(index))) {
				if (top != null) {
					for (String s : top(pageNumbers.get(x), amount)) {
						list.add(s);
					}
				}
				for (String key : x) {
					list.add(key);
				}
			}
		}
		return list;
	}

	public void list(Player player, int index) {
		if (listcomponent != null) {
			for (TextComponent tc : getComponentList(index)) {
				player.spigot().sendMessage(tc);
			}
		} else {
			for (String s : getList(index)) {
				player.sendMessage(s);
			}
		}
	}

	public void list(Player player) {
		if (listcomponent != null) {
			for (TextComponent tc : getComponentList(1)) {
				player.spigot().sendMessage(tc);
			}
		} else {
			for (String s : getList(1)) {
				player.sendMessage(s);
			}
		}
	}
}
