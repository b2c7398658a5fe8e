/*
 * Holds the lines of one message type for one slot of a page.
 */
package me.Draremex.shop.convert;

import java.io.Serializable;
import java.util.List;

public class Message implements Serializable 
{
	private static final long serialVersionUID = -7511852320597764667L;
	private MessageType type;
	private List<String> messages;
	private int slot;
	
	public Message(int slot, MessageType type, List<String> messages)
	{
		this.type = type;
		this.slot = slot;
		this.messages = messages;
	}
	public int getSlot()
	{
		return this.slot;
	}
	public MessageType getType()
	{
		return this.type;
	}
	public List<String> getMessages()
	{
		return this.messages;
	}
	public void addMessage(String s)
	{
		messages.add(s);
	}
	/**
	 * Removes only the last line containing s, e.g. ["a hi", "b hi"] with "hi" drops "b hi"; the
	 * match is removed after the loop, so the list is not changed while it is iterated.
	 */
	public void removeMessage(String s)
	{
		String remove = null;
		for (String u : messages)
		{
			if (u.contains(s))
			{
				remove = u;
			}
		}
		if (remove != null)
		{
			messages.remove(remove);
		}
	}
	public void setMessage(List<String> s)
	{
		messages = s;
	}
}
