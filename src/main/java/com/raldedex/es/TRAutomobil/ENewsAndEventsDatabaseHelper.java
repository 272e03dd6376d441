/*
 * Creates and versions the local SQLite database that holds two parallel tables, one of news items
 * and one of events, and publishes their table and column names as constants so other code builds
 * queries against the same schema. The base helper calls onCreate the first time the database file
 * is opened and onUpgrade when the stored version is lower than DATABASE_VERSION, passing in the
 * open connection both times.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ENewsAndEventsDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "news_and_events.db";
	/**
	 * Raising this number makes the base helper call onUpgrade on existing installs, with the
	 * stored number as aOldVersion.
	 */
	private static final int DATABASE_VERSION = 1;

	interface Tables {
		public static final String NEWS = "news";
		public static final String EVENTS = "events";
	}
	
	/**
	 * Most of these names repeat in EventsColumns with the same strings, so a name such as
	 * headline or isNew refers to the matching column in either table.
	 */
	interface NewsColumns {
		public static final String NEWS_ID = "serverId";
		public static final String NEWS_CATEGORY = "category";
		public static final String NEWS_HEADLINE = "headline";
		public static final String NEWS_TEXT = "text";
		public static final String NEWS_LOCATION = "location";
		public static final String NEWS_DATE = "date";
		public static final String NEWS_IMAGE = "imageUrl";
		public static final String NEWS_IS_NEW = "isNew";
		public static final String NEWS_VALID_UNTIL = "validUntil";
		public static final String NEWS_LAST_UPDATE = "lastUpdate";
	}
	
	interface EventsColumns {
		public static final String EVENTS_ID = "serverId";
		public static final String EVENTS_CATEGORY = "category";
		public static final String EVENTS_HEADLINE = "headline";
		public static final String EVENTS_TEXT = "text";
		public static final String EVENTS_LOCATION = "location";
		public static final String EVENTS_START = "startDate";
		public static final String EVENTS_END = "endDate";
		public static final String EVENTS_IMAGE = "imageUrl";
		public static final String EVENTS_IS_NEW = "isNew";
		public static final String EVENTS_VALID_UNTIL = "validUntil";
		public static final String EVENTS_LAST_UPDATE = "lastUpdate";
	}
	
	public ENewsAndEventsDatabaseHelper(Context aContext) {
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase aDb) {
		// serverId is separate from the local _id key. Its UNIQUE ... ON CONFLICT REPLACE clause
		// makes an insert with a serverId already stored delete the old row and insert the new
		// one, so inserting the same item again never duplicates it, though the row gets a new
		// _id. Declared type LONG gives NUMERIC affinity in SQLite, so whole numbers are kept as
		// integers.
		aDb.execSQL("CREATE TABLE " + Tables.NEWS + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				NewsColumns.NEWS_ID + " LONG NOT NULL," +
				NewsColumns.NEWS_CATEGORY + " INTEGER NOT NULL," +
				NewsColumns.NEWS_HEADLINE + " TEXT NOT NULL," +
				NewsColumns.NEWS_TEXT + " TEXT NOT NULL," +
				NewsColumns.NEWS_LOCATION + " TEXT," +
				NewsColumns.NEWS_DATE + " LONG NOT NULL," +
				NewsColumns.NEWS_IMAGE + " TEXT," +
				NewsColumns.NEWS_IS_NEW + " INTEGER," +
				NewsColumns.NEWS_VALID_UNTIL + " LONG," +
				NewsColumns.NEWS_LAST_UPDATE + " LONG," +
				"UNIQUE (" + NewsColumns.NEWS_ID + ") ON CONFLICT REPLACE)");
		
		aDb.execSQL("CREATE TABLE " + Tables.EVENTS + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				EventsColumns.EVENTS_ID + " LONG NOT NULL," +
				EventsColumns.EVENTS_CATEGORY + " INTEGER NOT NULL," +
				EventsColumns.EVENTS_HEADLINE + " TEXT NOT NULL," +
				EventsColumns.EVENTS_TEXT + " TEXT NOT NULL," +
				EventsColumns.EVENTS_LOCATION + " TEXT," +
				EventsColumns.EVENTS_START + " LONG NOT NULL," +
				EventsColumns.EVENTS_END + " LONG NOT NULL," +
				EventsColumns.EVENTS_IMAGE + " TEXT," +
				EventsColumns.EVENTS_IS_NEW + " INTEGER," +
				EventsColumns.EVENTS_VALID_UNTIL + " LONG," +
				EventsColumns.EVENTS_LAST_UPDATE + " LONG," +
				"UNIQUE (" + EventsColumns.EVENTS_ID + ") ON CONFLICT REPLACE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
		// Only when the old version is not 1 are both tables dropped and rebuilt empty, discarding
		// every stored row; an upgrade from version 1 leaves schema and data as they are.
		if (aOldVersion != 1) {
			aDb.execSQL("DROP TABLE IF EXISTS " + Tables.NEWS);
			aDb.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
			onCreate(aDb);
		}
	}

}
