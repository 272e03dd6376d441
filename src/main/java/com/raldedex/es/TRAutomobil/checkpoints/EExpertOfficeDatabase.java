/*
 * Provides read-only access to a bundled SQLite table of expert offices through one shared
 * instance. The first call to instance copies the asset file into the app's files directory and
 * opens that copy read-only, and any failure on the way leaves the database handle null.
 * allExpertOffices then reads every row of the office table and turns each row into an office
 * object with createOfficeFromCursor. Callers get an empty list both when the table is empty and
 * when opening failed.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EExpertOfficeDatabase
{

	/**
	 * Name of the single table the office rows are read from.
	 */
	interface Tables 
	{
		String OFFICE = "uebersicht";

	}

	/**
	 * Column names used both as the query projection and for the index lookups when a row is
	 * turned into an office.
	 */
	interface OfficeColumns 
	{
		String OFFICE_ID = "id";
		String OFFICE_ORGANISATION = "organisation";
		String OFFICE_NAME = "name";
		String OFFICE_ZIP = "zip";
		String OFFICE_CITY = "city";
		String OFFICE_STREET = "street";
		String OFFICE_MAIL = "mail";
		String OFFICE_PHONE = "phone";
		String OFFICE_FAX = "fax";
		String OFFICE_LATITUDE = "latitude";
		String OFFICE_LONGITUDE = "longitude";
	}
	
	/**
	 * Created lazily by instance and kept for the rest of the process once set.
	 */
	static private EExpertOfficeDatabase ourInstance = null;
	static private final String eDbName = "tuv.sqlite";
	
	
	/**
	 * Get the single database instance.
	 * @param aContext The current android context.
	 * @return Requested instance.
	 */
	static public synchronized EExpertOfficeDatabase instance(Context aContext)
	{
		// The method is synchronized, so two first calls at once cannot build two instances and
		// copy the asset file twice.
		if(ourInstance == null) ourInstance = new EExpertOfficeDatabase(aContext);
		return ourInstance;
	}
	
	
	/**
	 * Throws so the single instance cannot be duplicated by cloning.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {throw new CloneNotSupportedException();}

	/**
	 * Constructor.
	 * @param aContext Current android context.
	 */
	private EExpertOfficeDatabase(Context aContext)
	{
		try 
		{
			File tPath = aContext.getFilesDir();
			// Creates the directory if it is absent; the second exists check skips the copy when
			// creation failed, which leaves myDB null.
			if(!tPath.exists()) tPath.mkdir();
			if(tPath.exists())
			{
				File tFile = new File(tPath, eDbName);
				
				// Copies the asset in 1 KB chunks and overwrites any copy left by an earlier run,
				// so the opened file always matches the bundled data.
				InputStream tInput = aContext.getAssets().open(eDbName);
				OutputStream tOutput = new FileOutputStream(tFile);
				byte[] tBuffer = new byte[1024];
				int nLength;
				while ((nLength = tInput.read(tBuffer)) > 0){
					tOutput.write(tBuffer, 0, nLength);
				}
				tOutput.flush();
				tOutput.close();
				tInput.close();
				
				// Opened read-only because this class only queries; the null argument selects the
				// default cursor factory.
				myDB = SQLiteDatabase.openDatabase(tFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			}
		} 
		catch (Exception e) 
		{
			// Any failure in copying or opening ends here, and myDB stays null, which
			// allExpertOffices treats as having no data.
			e.printStackTrace();
			myDB = null;
		}
	}
	
	/**
	 * Null when setup failed; allExpertOffices checks it before each query.
	 */
	private SQLiteDatabase myDB;
	
	
	/**
	 * Retrieve a list of all stored TÜV offices.
	 * @return List with offices.
	 */
	public List<EExpertOffice> allExpertOffices()
	{
		List<EExpertOffice> tOffices = new ArrayList<EExpertOffice>();
		if(myDB != null)
		{
			Cursor tCursor = myDB.query(Tables.OFFICE, 
					new String[] {
						OfficeColumns.OFFICE_ID,
						OfficeColumns.OFFICE_ORGANISATION,
						OfficeColumns.OFFICE_NAME,
						OfficeColumns.OFFICE_ZIP,
						OfficeColumns.OFFICE_CITY,
						OfficeColumns.OFFICE_STREET,
						OfficeColumns.OFFICE_MAIL,
						OfficeColumns.OFFICE_PHONE,
						OfficeColumns.OFFICE_FAX,
						OfficeColumns.OFFICE_LATITUDE,
						OfficeColumns.OFFICE_LONGITUDE
					}, 
					null, null, null, null, null);
			if(tCursor.getCount() > 0) 
			{
				// The cursor starts before the first row, so moveToNext visits each row exactly
				// once.
				while(tCursor.moveToNext())
				{
					EExpertOffice tOffice = createOfficeFromCursor(tCursor);
					if(tOffice != null) tOffices.add(tOffice);
				}
			}
			tCursor.close();
		}
		return tOffices;
	}
	
	
	/**
	 * Returns null when the cursor is null or when id, name, latitude or longitude is missing from
	 * it, and allExpertOffices drops such rows.
	 */
	protected EExpertOffice createOfficeFromCursor(Cursor aCursor)
	{
		EExpertOffice tOffice = null;
		if(aCursor != null)
		{
			int nId = aCursor.getColumnIndex(OfficeColumns.OFFICE_ID);
			int nOrganisation = aCursor.getColumnIndex(OfficeColumns.OFFICE_ORGANISATION);
			int nName = aCursor.getColumnIndex(OfficeColumns.OFFICE_NAME);
			int nZip = aCursor.getColumnIndex(OfficeColumns.OFFICE_ZIP);
			int nCity = aCursor.getColumnIndex(OfficeColumns.OFFICE_CITY);
			int nStreet = aCursor.getColumnIndex(OfficeColumns.OFFICE_STREET);
			int nMail = aCursor.getColumnIndex(OfficeColumns.OFFICE_MAIL);
			int nPhone = aCursor.getColumnIndex(OfficeColumns.OFFICE_PHONE);
			int nFax = aCursor.getColumnIndex(OfficeColumns.OFFICE_FAX);
			int nLatitude = aCursor.getColumnIndex(OfficeColumns.OFFICE_LATITUDE);
			int nLongitude = aCursor.getColumnIndex(OfficeColumns.OFFICE_LONGITUDE);
			// check essential data before uses it
			if((nId >= 0) && (nName >= 0) && (nLatitude >= 0) && (nLongitude >= 0))
			{
				tOffice = new EExpertOffice();
				tOffice.id = aCursor.getLong(nId);
				tOffice.name = aCursor.getString(nName);
				// Optional columns are read only when their index is positive; with the projection
				// used by allExpertOffices, id sits at index 0 and organisation at 1, so all of
				// these columns are read.
				if(nOrganisation > 0) tOffice.organisation = aCursor.getString(nOrganisation);
				if(nZip > 0) tOffice.zip = aCursor.getString(nZip);
				if(nCity > 0) tOffice.city = aCursor.getString(nCity);
				if(nStreet > 0) tOffice.street = aCursor.getString(nStreet);
				if(nMail > 0) tOffice.mail = aCursor.getString(nMail);
				if(nPhone > 0) tOffice.phone = aCursor.getString(nPhone);
				if(nFax > 0) tOffice.fax = aCursor.getString(nFax);
				tOffice.latitude = aCursor.getDouble(nLatitude);
				tOffice.longitude = aCursor.getDouble(nLongitude);
			}
		}
		return tOffice;
	}

}
