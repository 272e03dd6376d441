/*
 * Holds news items in an ArrayList, with lookup and removal by server id done by linear search
 * that stops at the first match. itemList hands out the backing list itself, so callers iterating
 * or changing it act on this object.
 */
package com.raldedex.es.TRAutomobil;

import java.util.ArrayList;
import java.util.Iterator;

public class ENewsList {

	private final ArrayList<ENews> myNewsList;

	public ENewsList() {
		myNewsList = new ArrayList<ENews>();
	}

	public ArrayList<ENews> itemList() {
		return myNewsList;
	}

	public int count() {
		return myNewsList.size();
	}

	public boolean addNews(ENews aNews) {
		return myNewsList.add(aNews);
	}

	public boolean removeNews(ENews aNews) {
		return myNewsList.remove(aNews);
	}

	public boolean removeNews(long aNewsId) {
		ENews tObject = newsById(aNewsId);
		return (tObject==null) ? false : myNewsList.remove(tObject);
	}

	/**
	 * Returns the first item whose serverId equals aNewsId, or null when none does.
	 */
	public ENews newsById(long aNewsId) {
		ENews tObject = null;
		Iterator<ENews> tIter = myNewsList.iterator();
		while (tIter.hasNext()) {
			ENews tNews = tIter.next();
			if (tNews.serverId == aNewsId) {
				tObject = tNews;
				break;
			}
		}
		return tObject;
	}

}
