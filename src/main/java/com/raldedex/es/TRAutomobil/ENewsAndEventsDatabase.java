/*
 * Stores news and events in two SQLite tables, news and events, reached through
 * ENewsAndEventsDatabaseHelper, and converts rows to ENews and EEvent objects and back. One
 * process-wide instance is handed out by instance(). Reads build lists sorted newest first or look
 * up single rows by server id. Add, update and remove write single rows keyed by the local _id. An
 * object's _id is -1 until addNews or addEvent writes the inserted row id into it, and update and
 * remove refuse objects whose _id is still negative.
 */
package com.raldedex.es.TRAutomobil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ENewsAndEventsDatabase {
	/**
	 * Created lazily by instance() and never replaced, so the helper built from the first caller's
	 * context is used for the rest of the process.
	 */
	private static ENewsAndEventsDatabase ourInstance = null;
	private ENewsAndEventsDatabaseHelper myHelper = null;
	
	private ENewsAndEventsDatabase(Context aContext) {
		super();
		myHelper = new ENewsAndEventsDatabaseHelper(aContext);
	}
	
	/**
	 * Synchronized so that two threads calling it at once cannot each create an instance. The
	 * context passed on later calls is ignored.
	 */
	public static synchronized ENewsAndEventsDatabase instance(Context aContext) {
		if (ourInstance == null) {
			ourInstance = new ENewsAndEventsDatabase(aContext);
		}
		return ourInstance;
	}
	
	/**
	 * Throwing keeps copies of the single instance from being made through clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Returns null when the cursor is null or lacks any required column: _id, serverId, category,
	 * date, headline, text or isNew. Location, imageUrl, validUntil and lastUpdate are read only
	 * when present and otherwise keep the ENews defaults.
	 */
	private ENews createNewsFromCursor(Cursor aCursor) {
		ENews tNews = null;
		if (aCursor != null) {
			int n_IdIndex = aCursor.getColumnIndex("_id");
			int nServerIdIndex = aCursor.getColumnIndex("serverId");
			int nCategoryIndex = aCursor.getColumnIndex("category");
			int nDateIndex = aCursor.getColumnIndex("date");
			int nHeadlineIndex = aCursor.getColumnIndex("headline");
			int nTextIndex = aCursor.getColumnIndex("text");
			int nLocationIndex = aCursor.getColumnIndex("location");
			int nImageUrlIndex = aCursor.getColumnIndex("imageUrl");
			int nIsNewIndex = aCursor.getColumnIndex("isNew");
			int nValidUntilIndex = aCursor.getColumnIndex("validUntil");
			int nLastUpdateIndex = aCursor.getColumnIndex("lastUpdate");
			if ((n_IdIndex >= 0) && (nServerIdIndex >= 0) && (nCategoryIndex >= 0) && (nDateIndex >= 0) && (nHeadlineIndex >= 0) && (nTextIndex >= 0) && (nIsNewIndex >= 0)) {
				tNews = new ENews();
				tNews._id = aCursor.getInt(n_IdIndex);
				tNews.serverId = aCursor.getLong(nServerIdIndex);
				tNews.category = aCursor.getInt(nCategoryIndex);
				tNews.date = aCursor.getLong(nDateIndex);
				tNews.headline = aCursor.getString(nHeadlineIndex);
				tNews.text = aCursor.getString(nTextIndex);
				if (nLocationIndex >= 0) {
					tNews.location = aCursor.getString(nLocationIndex);
				}
				if (nImageUrlIndex >= 0) {
					tNews.imageUrl = aCursor.getString(nImageUrlIndex);
				}
				// isNew is stored as an integer, and any nonzero value reads back as true.
				tNews.isNew = (aCursor.getInt(nIsNewIndex) != 0);
				if (nValidUntilIndex >= 0) {
					tNews.validUntil = aCursor.getLong(nValidUntilIndex);
				}
				if (nLastUpdateIndex >= 0) {
					tNews.lastUpdate = aCursor.getLong(nLastUpdateIndex);
				}
			}
		}
		return tNews;
	}
	
	/**
	 * Same mapping as for news, with startDate required in place of date and endDate optional.
	 * Returns null when a required column is missing.
	 */
	private EEvent createEventFromCursor(Cursor aCursor) {
		EEvent tEvent = null;
		if (aCursor != null) {
			int n_IdIndex = aCursor.getColumnIndex("_id");
			int nServerIdIndex = aCursor.getColumnIndex("serverId");
			int nCategoryIndex = aCursor.getColumnIndex("category");
			int nStartDateIndex = aCursor.getColumnIndex("startDate");
			int nEndDateIndex = aCursor.getColumnIndex("endDate");
			int nHeadlineIndex = aCursor.getColumnIndex("headline");
			int nTextIndex = aCursor.getColumnIndex("text");
			int nLocationIndex = aCursor.getColumnIndex("location");
			int nImageUrlIndex = aCursor.getColumnIndex("imageUrl");
			int nIsNewIndex = aCursor.getColumnIndex("isNew");
			int nValidUntilIndex = aCursor.getColumnIndex("validUntil");
			int nLastUpdateIndex = aCursor.getColumnIndex("lastUpdate");
			if ((n_IdIndex >= 0) && (nServerIdIndex >= 0) && (nCategoryIndex >= 0) && (nStartDateIndex >= 0) && (nHeadlineIndex >= 0) && (nTextIndex >= 0) && (nIsNewIndex >= 0)) {
				tEvent = new EEvent();
				tEvent._id = aCursor.getInt(n_IdIndex);
				tEvent.serverId = aCursor.getLong(nServerIdIndex);
				tEvent.category = aCursor.getInt(nCategoryIndex);
				tEvent.startDate = aCursor.getLong(nStartDateIndex);
				if (nEndDateIndex >= 0) {
					tEvent.endDate = aCursor.getLong(nEndDateIndex);
				}
				tEvent.headline = aCursor.getString(nHeadlineIndex);
				tEvent.text = aCursor.getString(nTextIndex);
				if (nLocationIndex >= 0) {
					tEvent.location = aCursor.getString(nLocationIndex);
				}
				if (nImageUrlIndex >= 0) {
					tEvent.imageUrl = aCursor.getString(nImageUrlIndex);
				}
				tEvent.isNew = (aCursor.getInt(nIsNewIndex) != 0);
				if (nValidUntilIndex >= 0) {
					tEvent.validUntil = aCursor.getLong(nValidUntilIndex);
				}
				if (nLastUpdateIndex >= 0) {
					tEvent.lastUpdate = aCursor.getLong(nLastUpdateIndex);
				}
			}
		}
		return tEvent;
	}
	
	public ENewsList allNews(String aCategory) {
		SQLiteDatabase tDatabase = myHelper.getReadableDatabase();
		ENewsList tList = new ENewsList();
		// A null category leaves the selection null, which returns every row. Otherwise the
		// category text is appended as is; for example, "1" gives the clause category=1.
		String sSelection = null;
		if(aCategory!=null)
			sSelection = "category"+"="+aCategory; 
		Cursor tCursor = tDatabase.query("news", new String[] {"_id",
									 "serverId",
									 "category",
									 "date",
									 "headline",
									 "text",
									 "location",
									 "imageUrl",
									 "isNew",
									 "validUntil",
									 "lastUpdate"},
									 sSelection, null, null, null, "date"+" DESC");
		// Rows that cannot be mapped are skipped, so the list can hold fewer entries than the
		// cursor. An empty table yields an empty list, never null.
		if (tCursor.getCount() > 0) {
			while (tCursor.moveToNext()) {
				ENews tNews = createNewsFromCursor(tCursor);
				if (tNews != null) {
					tList.addNews(tNews);
				}
			}
		}
		// The cursor is closed before returning; the list holds plain objects, not cursor data.
		tCursor.close();
		return tList;
	}
	
	/**
	 * The lookup matches the serverId column, not the local _id. Only the first matching row is
	 * mapped, and null is returned when none matches.
	 */
	public ENews newsById(long aId) {
		SQLiteDatabase tDatabase = myHelper.getReadableDatabase();
		ENews tNews = null;
		Cursor tCursor = tDatabase.query("news", new String[] {"_id",
									 "serverId",
									 "category",
									 "date",
									 "headline",
									 "text",
									 "location",
									 "imageUrl",
									 "isNew",
									 "validUntil",
									 "lastUpdate"},
									 "serverId"+"="+aId, null, null, null, null);
		if (tCursor.getCount() > 0) {
			tCursor.moveToNext();
			tNews = createNewsFromCursor(tCursor);
		}
		tCursor.close();
		return tNews;
	}
	
	public boolean addNews(ENews aNews) {
		boolean bResult = false;
		if (aNews != null) {
			SQLiteDatabase tDatabase = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put("serverId", aNews.serverId);
			tValues.put("category", aNews.category);
			tValues.put("date", aNews.date);
			tValues.put("headline", aNews.headline);
			tValues.put("text", aNews.text);
			tValues.put("location", aNews.location);
			tValues.put("imageUrl", aNews.imageUrl);
			tValues.put("isNew", aNews.isNew);
			tValues.put("validUntil", aNews.validUntil);
			tValues.put("lastUpdate", aNews.lastUpdate);
			// insert returns the new row id or -1 on failure. Writing it into _id either way means
			// a failed insert leaves the object marked unsaved, so later update or remove calls
			// skip it.
			long nId = tDatabase.insert("news", null, tValues);
			aNews._id = nId;
			if (nId >= 0) {
				bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * Every column except _id is overwritten from the object. The result is true only when at
	 * least one row with that _id was changed.
	 */
	public boolean updateNews(ENews aNews) {
		boolean bResult = false;
		if ((aNews != null) && (aNews._id >= 0)) {
			SQLiteDatabase tDatabase = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put("serverId", aNews.serverId);
			tValues.put("category", aNews.category);
			tValues.put("date", aNews.date);
			tValues.put("headline", aNews.headline);
			tValues.put("text", aNews.text);
			tValues.put("location", aNews.location);
			tValues.put("imageUrl", aNews.imageUrl);
			tValues.put("isNew", aNews.isNew);
			tValues.put("validUntil", aNews.validUntil);
			tValues.put("lastUpdate", aNews.lastUpdate);
			int nCount = tDatabase.update("news", tValues, "_id"+"="+aNews._id, null);
			if (nCount > 0) {
				bResult = true;
			}
		}
		return bResult;
	}

	public boolean removeNews(ENews aNews) {
		boolean bResult = false;
		if ((aNews != null) && aNews._id >= 0) {
			SQLiteDatabase tDatabase = myHelper.getWritableDatabase();
			// The result is true whenever the delete was issued, even if no row had that _id.
			tDatabase.delete("news", "_id"+"="+aNews._id, null);
			bResult = true;
		}
		return bResult;
	}
	
	/**
	 * Events are filtered like news, by appending the category to the selection, and ordered by
	 * startDate, latest first.
	 */
	public EEventList allEvents(String aCategory) {
		SQLiteDatabase tDatabase = myHelper.getReadableDatabase();
		EEventList tList = new EEventList();
		String sSelection = null;
		if(aCategory!=null)
			sSelection = "category"+"="+aCategory; 
		Cursor tCursor = tDatabase.query("events", new String[] { "_id",
									 "serverId",
									 "category",
									 "startDate",
									 "endDate",
									 "headline",
									 "text",
									 "location",
									 "imageUrl",
									 "isNew",
									 "validUntil",
									 "lastUpdate"},
									 sSelection, null, null, null, "startDate"+" DESC");
		if (tCursor.getCount() > 0) {
			while (tCursor.moveToNext()) {
				EEvent tEvent = createEventFromCursor(tCursor);
				if (tEvent != null) {
					tList.addEvent(tEvent);
				}
			}
		}
		tCursor.close();
		return tList;
	}
	
	/**
	 * Matches serverId like newsById and returns the first mapped row, or null when none matches.
	 */
	public EEvent eventById(long aId) {
		SQLiteDatabase tDatabase = myHelper.getReadableDatabase();
		EEvent tEvent = null;
		Cursor tCursor = tDatabase.query("events", new String[] { "_id",
									 "serverId",
									 "category",
									 "startDate",
									 "endDate",
									 "headline",
									 "text",
									 "location",
									 "imageUrl",
									 "isNew",
									 "validUntil",
									 "lastUpdate"},
									 "serverId"+"="+aId, null, null, null,null);
		
		if (tCursor.getCount() > 0) {
			tCursor.moveToNext();
			tEvent = createEventFromCursor(tCursor);
		}
		tCursor.close();
		return tEvent;
	}
	
	public boolean addEvent(EEvent aEvent) {
		boolean bResult = false;
		if (aEvent != null) {
			SQLiteDatabase tDatabase = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put("serverId", aEvent.serverId);
			tValues.put("category", aEvent.category);
			tValues.put("startDate", aEvent.startDate);
			tValues.put("endDate", aEvent.endDate);
			tValues.put("headline", aEvent.headline);
			tValues.put("text", aEvent.text);
			tValues.put("location", aEvent.location);
			tValues.put("imageUrl", aEvent.imageUrl);
			tValues.put("isNew", aEvent.isNew);
			tValues.put("validUntil", aEvent.validUntil);
			tValues.put("lastUpdate", aEvent.lastUpdate);
			// As for news, a failed insert stores -1 into _id, which updateEvent and removeEvent
			// then refuse.
			long nId = tDatabase.insert("events", null, tValues);
			aEvent._id = nId;
			if (nId >= 0) {
				bResult = true;
			}
		}
		return bResult;
	}
	
	public boolean updateEvent(EEvent aEvent) {
		boolean bResult = false;
		if ((aEvent != null) && (aEvent._id >= 0)) {
			SQLiteDatabase tDatabase = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put("serverId", aEvent.serverId);
			tValues.put("category", aEvent.category);
			tValues.put("startDate", aEvent.startDate);
			tValues.put("endDate", aEvent.endDate);
			tValues.put("headline", aEvent.headline);
			tValues.put("text", aEvent.text);
			tValues.put("location", aEvent.location);
			tValues.put("imageUrl", aEvent.imageUrl);
			tValues.put("isNew", aEvent.isNew);
			tValues.put("validUntil", aEvent.validUntil);
			tValues.put("lastUpdate", aEvent.lastUpdate);
			// True only when a row with the event's _id was changed; the object itself is not
			// modified.
			int nCount = tDatabase.update("events", tValues, "_id"+"="+aEvent._id, null);
			if (nCount > 0) {
				bResult = true;
			}
		}
		return bResult;
	}

	public boolean removeEvent(EEvent aEvent) {
		boolean bResult = false;
		if ((aEvent != null) && aEvent._id >= 0) {
			SQLiteDatabase tDatabase = myHelper.getWritableDatabase();
			// Reports true once the delete is issued, whatever the number of rows removed.
			tDatabase.delete("events", "_id"+"="+aEvent._id, null);
			bResult = true;
		}
		return bResult;
	}
}
