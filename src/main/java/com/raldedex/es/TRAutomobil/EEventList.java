/*
 * Keeps EEvent objects in one ArrayList in insertion order and finds or removes them by serverId,
 * not by _id. itemList returns that same list object, so edits made through it show up in count,
 * eventById and removeEvent.
 */
package com.raldedex.es.TRAutomobil;

import java.util.ArrayList;
import java.util.Iterator;

public class EEventList
{
	private final ArrayList<EEvent> myEventList;

	public EEventList()
	{
		myEventList = new ArrayList<EEvent>();
	}

	public ArrayList<EEvent> itemList()
	{
		return myEventList;
	}

	public int count()
	{
		return myEventList.size();
	}

	public boolean addEvent(EEvent aEvent)
	{
		return myEventList.add(aEvent);
	}

	public boolean removeEvent(EEvent aEvent)
	{
		return myEventList.remove(aEvent);
	}

	public boolean removeEvent(long aEventId)
	{
		EEvent tObject = eventById(aEventId);
		if (tObject == null)
			return false;
		return myEventList.remove(tObject);
	}

	/**
	 * Returns the first event whose serverId matches, or null; removeEvent(long) turns that null
	 * into false.
	 */
	public EEvent eventById(long aEventId)
	{
		EEvent tObject = null;
		Iterator<EEvent> tIter = myEventList.iterator();
		while (tIter.hasNext())
		{
			EEvent tEvent = tIter.next();
			if (tEvent.serverId == aEventId)
			{
				tObject = tEvent;
				break;
			}
		}
		return tObject;
	}
}
