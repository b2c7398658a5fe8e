package me.Draremex.shop.convert;

import java.util.ArrayList;
import java.util.List;

import me.Draremex.shop.Load;

public enum MessageType {
	PERMISSION, COOLDOWN;

	/**
	 * An unknown name gives null.
	 */
	public static MessageType fromString(String s) {
		for (MessageType m : values()) {
			if (m.toString().equalsIgnoreCase(s)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The plug-in's own message for this type, as a one-line list.
	 */
	public List<String> getDefault() {
		Load plugin = Load.getPlugin(Load.class);
		List<String> list = new ArrayList<String>();
		list.add(this == PERMISSION ? plugin.permissionRequirementError : plugin.cooldownRequirementError);
		return list;
	}
}
