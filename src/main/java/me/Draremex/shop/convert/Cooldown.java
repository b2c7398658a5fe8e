/*
 * Serializable pairing of a player name string with a slot number, both fixed at construction and
 * exposed only through getters.
 */
package me.Draremex.shop.convert;

import java.io.Serializable;

public class Cooldown implements Serializable {

	private static final long serialVersionUID = 2926233877621881546L;

	private int slot;
  
	private String player;
  
	public Cooldown(String player, int slot) {
		this.player = player;
		this.slot = slot;
    }
 
  
	public String getPlayer()
	{
		return this.player;
	}
 
  
	public int getSlot()
	{
		return this.slot;
	}
}
