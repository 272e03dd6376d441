/*
 * Defines the SQLite schema behind ECheckpointDatabase: table and column name constants, three
 * tables built on first open, and a full rebuild on a version change. The checkpoints and
 * categories tables are keyed by an autoincrement _id and unique on serverId. checkpointCategories
 * pairs a checkpoint server id with a category server id.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ECheckpointDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Names shared with ECheckpointDatabase. Its SQL strings and cursor lookups must use these
	 * same values.
	 */
	interface Tables {
		String CHECKPOINT = "checkpoints";
		String CATEGORY = "categories";
		String CHECKPOINT_CATEGORIES = "checkpointCategories";
	}

	/**
	 * CHECKPOINT_ID holds the server's id, not the local _id.
	 */
	interface CheckpointColumns {
		String CHECKPOINT_ID = "serverId";
		String CHECKPOINT_NAME = "name";
		String CHECKPOINT_LATITUDE = "latitude";
		String CHECKPOINT_LONGITUDE = "longitude";
		String CHECKPOINT_STREET = "street";
		String CHECKPOINT_HOUSE = "house";
		String CHECKPOINT_CITY = "city";
		String CHECKPOINT_ZIP = "zip";
		String CHECKPOINT_PHONE = "phone";
		String CHECKPOINT_SERVICE_TEXT = "serviceText";
		String CHECKPOINT_MESSAGE = "message";
		String CHECKPOINT_OPENING_HOURS = "openingHours";
		String CHECKPOINT_OnlineTerminable = "bIsOnlineTerminable";
	}

	interface CategoryColumns {
		String CATEGORY_ID = "serverId";
		String CATEGORY_SORT_ID = "sortId";
		String CATEGORY_NAME = "name";
	}

	/**
	 * Both columns hold server ids, so links still hold after a checkpoint or category row is
	 * replaced and gets a new _id.
	 */
	interface CheckpointCategoriesColumns {
		String CHECKPOINT_CATEGORIES_CATEGORY_ID = "categoryServerId";
		String CHECKPOINT_CATEGORIES_CHECKPOINT_ID = "checkpointServerId";
	}

	private static final String DATABASE_NAME = "checkpoints.db";

	// must be incremented when updating to a newer version of the database
	private static final int DATABASE_VERSION = 2;

	public ECheckpointDatabaseHelper(Context aContext) {
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase aDb) {
		// ON CONFLICT REPLACE on serverId turns an insert with an existing serverId into a delete
		// followed by an insert.
		aDb.execSQL("CREATE TABLE " + Tables.CHECKPOINT + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CheckpointColumns.CHECKPOINT_ID + " LONG NOT NULL,"
				+ CheckpointColumns.CHECKPOINT_NAME + " TEXT NOT NULL,"
				+ CheckpointColumns.CHECKPOINT_LATITUDE + " REAL,"
				+ CheckpointColumns.CHECKPOINT_LONGITUDE + " REAL,"
				+ CheckpointColumns.CHECKPOINT_STREET + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_HOUSE + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_ZIP + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_PHONE + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_CITY + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_SERVICE_TEXT + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_MESSAGE + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_OPENING_HOURS + " TEXT,"
				+ CheckpointColumns.CHECKPOINT_OnlineTerminable + " TEXT," +
				"UNIQUE (" + CheckpointColumns.CHECKPOINT_ID + ") ON CONFLICT REPLACE)");
		aDb.execSQL("CREATE TABLE " + Tables.CATEGORY + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CategoryColumns.CATEGORY_ID + " LONG NOT NULL,"
				+ CategoryColumns.CATEGORY_NAME + " TEXT NOT NULL,"
				+ CategoryColumns.CATEGORY_SORT_ID + " LONG," +
				"UNIQUE (" + CategoryColumns.CATEGORY_ID + ") ON CONFLICT REPLACE)");
		// This table has no unique constraint, so the same pair can be stored more than once.
		aDb.execSQL("CREATE TABLE " + Tables.CHECKPOINT_CATEGORIES + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CheckpointCategoriesColumns.CHECKPOINT_CATEGORIES_CHECKPOINT_ID + " LONG NOT NULL,"
				+ CheckpointCategoriesColumns.CHECKPOINT_CATEGORIES_CATEGORY_ID + " LONG NOT NULL)");
	}

	/**
	 * The upgrade rebuilds instead of migrating. All three tables are dropped and recreated empty,
	 * which discards every cached checkpoint, category and link.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
		if (aOldVersion != DATABASE_VERSION) {
			aDb.execSQL("DROP TABLE IF EXISTS " + Tables.CHECKPOINT);
			aDb.execSQL("DROP TABLE IF EXISTS " + Tables.CATEGORY);
			aDb.execSQL("DROP TABLE IF EXISTS " + Tables.CHECKPOINT_CATEGORIES);
			onCreate(aDb);
		}
	}
}
