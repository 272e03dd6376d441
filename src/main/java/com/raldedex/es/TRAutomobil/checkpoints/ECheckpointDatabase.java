/*
 * Stores and reads back a local SQLite copy of checkpoints, categories and the links between them,
 * using ids that come from a server. Callers get the single shared instance through instance(),
 * and every read or write opens the database through the one ECheckpointDatabaseHelper it owns.
 * Rows are turned into ECheckpoint and ECheckpointCategory objects by the two create*FromCursor
 * methods, and each list method skips rows those methods reject. Links in the join table are
 * matched by server id, while updates match the local _id.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ECheckpointDatabase {
	/**
	 * The one shared instance. It is created on the first call to instance(), and the Context
	 * passed in that first call is the one the helper keeps.
	 */
	private static ECheckpointDatabase ourInstance = null;
	private ECheckpointDatabaseHelper myHelper = null;

	private ECheckpointDatabase(Context aContext) {
		myHelper = new ECheckpointDatabaseHelper(aContext);
	}

	/**
	 * Synchronized, so two threads that call this at the same time cannot both see null and build
	 * two helpers. Later calls ignore their Context argument.
	 */
	public static synchronized ECheckpointDatabase instance(Context aContext) {
		if (ourInstance == null) {
			ourInstance = new ECheckpointDatabase(aContext);
		}
		return ourInstance;
	}

	/**
	 * Refusing to clone keeps instance() as the only way to get this object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Looks the row up by serverId, not by the local _id. An id of zero or less returns null
	 * without running a query. serverId is unique in the table, so at most one row can match, and
	 * only the first row is read.
	 */
	public ECheckpoint checkpointById(long aId) {
		SQLiteDatabase tDb = myHelper.getReadableDatabase();
		ECheckpoint tCheckpoint = null;
		if(aId > 0) {
			Cursor tCursor = tDb.rawQuery("SELECT _id, serverId, name, latitude, longitude, street, house, zip, phone, city, serviceText, message, openingHours, bIsOnlineTerminable FROM checkpoints WHERE serverId = "+aId, null);
			if(tCursor.getCount() > 0) {
				if (tCursor.moveToNext()) {
					tCheckpoint = createCheckpointFromCursor(tCursor);
				}
			}
			tCursor.close();
		}
		return tCheckpoint;
	}

	/**
	 * A category above zero keeps only checkpoints whose serverId appears in checkpointCategories
	 * with that categoryServerId. For example, 7 returns every checkpoint linked to category
	 * server id 7. Zero or less returns every checkpoint. Rows the factory rejects are left out,
	 * so the list may hold fewer entries than the cursor has rows.
	 */
	public ECheckpointList allCheckpoints(long aCategory) {
		SQLiteDatabase tDb = myHelper.getReadableDatabase();
		ECheckpointList tList = new ECheckpointList();
		Cursor tCursor;
		if(aCategory > 0) {
			tCursor = tDb.rawQuery("SELECT _id, serverId, name, latitude, longitude, street, house, zip, phone, city, serviceText, message, openingHours, bIsOnlineTerminable FROM checkpoints WHERE serverId in (SELECT checkpointServerId FROM checkpointCategories WHERE categoryServerId="+aCategory+")", null);
		} else {
			tCursor = tDb.query("checkpoints", new String[] {"_id", "serverId", "name", "latitude", "longitude", "street", "house", "zip", "phone", "city", "serviceText", "message", "openingHours", "bIsOnlineTerminable"}, null, null, null, null, null);
		}
		if (tCursor.getCount() > 0) {
			while (tCursor.moveToNext()) {
				ECheckpoint tCheckpoint = createCheckpointFromCursor(tCursor);
				if (tCheckpoint != null) {
					tList.addCheckpoint(tCheckpoint);
				}
			}
		}
		tCursor.close();
		return tList; 
	}
	
	/**
	 * A checkpoint server id above zero returns the categories linked to that checkpoint through
	 * checkpointCategories.
	 */
	public ECheckpointCategoryList allCategory(long aCheckpoint) {
		SQLiteDatabase tDb = myHelper.getReadableDatabase();
		ECheckpointCategoryList tList = new ECheckpointCategoryList();
		Cursor tCursor;
		
		if(aCheckpoint > 0) {
			tCursor = tDb.rawQuery("SELECT _id, name,sortId,serverId FROM categories WHERE serverId in (SELECT categoryServerId FROM checkpointCategories WHERE checkpointServerId="+aCheckpoint+")", null);
		} else {
			tCursor = tDb.query("checkpoints", new String[] {"_id", "serverId", "name", "latitude", "longitude", "street", "house", "zip", "phone", "city", "serviceText", "message", "openingHours"}, null, null, null, null, null);
		}
		if (tCursor.getCount() > 0) {
			while (tCursor.moveToNext()) {
				ECheckpointCategory tCategory = createCategoryFromCursor(tCursor);
				if (tCategory != null) {
					tList.addCategory(tCategory);
				}
			}
		}
		tCursor.close();

		return tList; 
	}
	
	/**
	 * The table is unique on serverId with ON CONFLICT REPLACE. Adding a checkpoint whose serverId
	 * already exists therefore replaces the old row, and the replacement gets a new _id. The _id
	 * returned by insert is written back into the object, and it is -1 when the insert fails, so
	 * the result is true only for a real row id.
	 */
	public boolean addCheckpoint(ECheckpoint aCheckpoint) {
		boolean bResult = false;
		if (aCheckpoint != null) {
			SQLiteDatabase tDb = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_ID, aCheckpoint.serverId);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_NAME, aCheckpoint.name);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_LATITUDE, aCheckpoint.latitude);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_LONGITUDE, aCheckpoint.longitude);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_STREET, aCheckpoint.street);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_HOUSE, aCheckpoint.house);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_ZIP, aCheckpoint.zip);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_PHONE, aCheckpoint.phone);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_CITY, aCheckpoint.city);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_SERVICE_TEXT, aCheckpoint.serviceText);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_MESSAGE, aCheckpoint.messages);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_OPENING_HOURS, aCheckpoint.openingHours);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_OnlineTerminable, aCheckpoint.onlineTerminable);
			long nId = tDb.insert(ECheckpointDatabaseHelper.Tables.CHECKPOINT, null, tValues);
			aCheckpoint._id = nId;
			bResult = nId >= 0;
		}
		return bResult;
	}

	/**
	 * Matches the row by its local _id and writes every column, serverId included. A checkpoint
	 * whose _id is below zero, such as one left at -1 by a failed add, is not sent to the
	 * database. The result is true when at least one row changed.
	 */
	public boolean updateCheckpoint(ECheckpoint aCheckpoint) {
		boolean bResult = false;
		if ((aCheckpoint != null) && (aCheckpoint._id >= 0)) {
			SQLiteDatabase tDb = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_ID, aCheckpoint.serverId);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_NAME, aCheckpoint.name);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_LATITUDE, aCheckpoint.latitude);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_LONGITUDE, aCheckpoint.longitude);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_STREET, aCheckpoint.street);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_HOUSE, aCheckpoint.house);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_ZIP, aCheckpoint.zip);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_PHONE, aCheckpoint.phone);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_CITY, aCheckpoint.city);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_SERVICE_TEXT, aCheckpoint.serviceText);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_MESSAGE, aCheckpoint.messages);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_OPENING_HOURS, aCheckpoint.openingHours);
			tValues.put(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_OnlineTerminable, aCheckpoint.onlineTerminable);
			long nRows = tDb.update(ECheckpointDatabaseHelper.Tables.CHECKPOINT, tValues, "_id=" + aCheckpoint._id, null);
			bResult = nRows > 0;
		}
		return bResult;
	}

	/**
	 * Returns every stored category in ascending sortId order.
	 */
	public ECheckpointCategoryList allCategories() {
		SQLiteDatabase tDb = myHelper.getReadableDatabase();
		ECheckpointCategoryList tList = new ECheckpointCategoryList();
		Cursor tCursor = tDb.query(ECheckpointDatabaseHelper.Tables.CATEGORY, new String[] {"_id", "serverId", "sortId", "name"}, null, null, null, null, "sortId");
		if (tCursor.getCount() > 0) {
			while (tCursor.moveToNext()) {
				ECheckpointCategory tCategory = createCategoryFromCursor(tCursor);
				if (tCategory != null) {
					tList.addCategory(tCategory);
				}
			}
		}
		tCursor.close();
		return tList; 
	}

	/**
	 * Works like addCheckpoint. A category whose serverId already exists replaces the old row and
	 * gets a new _id, and that _id is written back into the object.
	 */
	public boolean addCategory(ECheckpointCategory aCategory) {
		boolean bResult = false;
		if (aCategory != null) {
			SQLiteDatabase tDb = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_ID, aCategory.serverId);
			tValues.put(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_SORT_ID, aCategory.sortId);
			tValues.put(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_NAME, aCategory.name);
			long nId = tDb.insert(ECheckpointDatabaseHelper.Tables.CATEGORY, null, tValues);
			aCategory._id = nId;
			bResult = nId >= 0;
		}
		return bResult;
	}

	public boolean updateCategory(ECheckpointCategory aCategory) {
		boolean bResult = false;
		if ((aCategory != null) && (aCategory._id >= 0)) {
			SQLiteDatabase tDb = myHelper.getWritableDatabase();
			ContentValues tValues = new ContentValues();
			tValues.put(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_ID, aCategory.serverId);
			tValues.put(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_SORT_ID, aCategory.sortId);
			tValues.put(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_NAME, aCategory.name);
			long nRows = tDb.update(ECheckpointDatabaseHelper.Tables.CATEGORY, tValues, "_id=" + aCategory._id, null);
			bResult = nRows > 0;
		}
		return bResult;
	}

	/**
	 * Replaces the checkpoint's whole set of links. All rows for this checkpoint server id are
	 * deleted first, then one row is inserted for each category id. A null array just clears the
	 * links. The join table has no unique constraint, so a repeated id in the array makes repeated
	 * rows. The result is true whatever the inserts return.
	 */
	public boolean setCategoriesForCheckpoint(long aCheckpointId, long[] aCategories) {
		SQLiteDatabase tDb = myHelper.getWritableDatabase();
		tDb.delete(ECheckpointDatabaseHelper.Tables.CHECKPOINT_CATEGORIES, ECheckpointDatabaseHelper.CheckpointCategoriesColumns.CHECKPOINT_CATEGORIES_CHECKPOINT_ID+"="+aCheckpointId, null);
		if (aCategories != null) {
			ContentValues tValues = new ContentValues();
			// One ContentValues object is reused across the loop. The checkpoint id stays the
			// same, and only the category id is overwritten before each insert.
			tValues.put(ECheckpointDatabaseHelper.CheckpointCategoriesColumns.CHECKPOINT_CATEGORIES_CHECKPOINT_ID, aCheckpointId);
			for (long nCategoryId : aCategories) {
				tValues.put(ECheckpointDatabaseHelper.CheckpointCategoriesColumns.CHECKPOINT_CATEGORIES_CATEGORY_ID, nCategoryId);
				tDb.insert(ECheckpointDatabaseHelper.Tables.CHECKPOINT_CATEGORIES, null, tValues);
			}
		}
		return true;
	}

	/**
	 * Returns null when the cursor is null or lacks _id, serverId or name; the list methods skip
	 * such rows. Any other column is read only when its index is above zero. A column absent from
	 * the projection reports -1, so its field keeps its default.
	 */
	protected ECheckpoint createCheckpointFromCursor(Cursor aCursor) {
		ECheckpoint tCheckpoint = null;
		if (aCursor != null) {
			int n_Id = aCursor.getColumnIndex("_id");
			int nServerId = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_ID);
			int nName = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_NAME);
			int nLatitude = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_LATITUDE);
			int nLongitude = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_LONGITUDE);
			int nStreet = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_STREET);
			int nHouse = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_HOUSE);
			int nZip = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_ZIP);
			int nPhone = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_PHONE);
			int nCity = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_CITY);
			int nServiceText = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_SERVICE_TEXT);
			int nMessage = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_MESSAGE);
			int nOpeningHours = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_OPENING_HOURS);
			int nOnlineTerminable = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CheckpointColumns.CHECKPOINT_OnlineTerminable);
			// _id, serverId and name are the required columns. The rest are optional.
			if ((n_Id >= 0) && (nServerId >= 0) && (nName >= 0)) {
				tCheckpoint = new ECheckpoint();
				tCheckpoint._id = aCursor.getLong(n_Id);
				tCheckpoint.serverId = aCursor.getLong(nServerId);
				tCheckpoint.name = aCursor.getString(nName);
				if (nLatitude > 0) {
					tCheckpoint.latitude = aCursor.getDouble(nLatitude);
				}
				if (nLongitude > 0) {
					tCheckpoint.longitude = aCursor.getDouble(nLongitude);
				}
				if (nStreet > 0) {
					tCheckpoint.street = aCursor.getString(nStreet);
				}
				if (nHouse > 0) {
					tCheckpoint.house = aCursor.getString(nHouse);
				}
				if (nZip > 0) {
					tCheckpoint.zip = aCursor.getString(nZip);
				}
				if (nPhone > 0) {
					tCheckpoint.phone  = aCursor.getString(nPhone);
				}
				if (nCity > 0) {
					tCheckpoint.city = aCursor.getString(nCity);
				}
				if (nServiceText > 0) {
					tCheckpoint.serviceText = aCursor.getString(nServiceText);
				}
				if (nMessage > 0) {
					tCheckpoint.messages  = aCursor.getString(nMessage);
				}
				if (nOpeningHours > 0) {
					tCheckpoint.openingHours = aCursor.getString(nOpeningHours);
				}
				if (nOnlineTerminable > 0) {
					tCheckpoint.onlineTerminable = aCursor.getString(nOnlineTerminable);
				}
			}
		}
		return tCheckpoint;
	}

	/**
	 * All four columns (_id, serverId, sortId and name) must be in the projection, otherwise the
	 * result is null.
	 */
	protected ECheckpointCategory createCategoryFromCursor(Cursor aCursor) {
		ECheckpointCategory tCategory = null;
		if (aCursor != null) {
			int n_Id = aCursor.getColumnIndex("_id");
			int nServerId = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_ID);
			int nSortId = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_SORT_ID);
			int nName = aCursor.getColumnIndex(ECheckpointDatabaseHelper.CategoryColumns.CATEGORY_NAME);
			if ((n_Id >= 0) && (nServerId >= 0) && (nSortId >= 0) && (nName >= 0)) {
				tCategory = new ECheckpointCategory();
				tCategory._id = aCursor.getLong(n_Id);
				tCategory.serverId = aCursor.getLong(nServerId);
				tCategory.sortId = aCursor.getLong(nSortId);
				tCategory.name = aCursor.getString(nName);
			}
		}
		return tCategory;
	}
}
