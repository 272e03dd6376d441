/*
 * Lets the user photograph a vehicle into six image buttons and edit four vehicle text fields. A
 * button click launches the camera and has it write to a JPEG named after that button's view id,
 * under the app's external files directory. When the camera returns, a background task turns the
 * saved image upright and shows a small thumbnail on the tapped button. The tapped button id lives
 * in a field that is kept in the instance state, so the camera result can still be matched after
 * the activity is recreated. The text fields are loaded from private shared preferences and
 * written back when state is saved and on back.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ETuvVehicleData extends Activity {
	/**
	 * Id of the last tapped image button. It names the JPEG file and picks which button gets the
	 * thumbnail, so it must survive recreation while the camera runs.
	 */
	private int myImageButtonId;
	/**
	 * Wall-clock milliseconds at camera launch, used to narrow the media store query. It is not
	 * restored from state, so after recreation it is 0 and the query result is ignored.
	 */
	private long myCaptureTime;
	/**
	 * Shown while the rotation task runs; onPostExecute dismisses and clears it.
	 */
	private ProgressDialog myWaitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etuvvehicledata);
	
		View.OnClickListener tClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				myImageButtonId = v.getId();
				// The path is external storage + Android/data/<package>/files/<id>.jpg.
				// doInBackground and loadImage build the same expression, so all three must change
				// together.
				String file = Environment.getExternalStorageDirectory() 
								+ File.separator
								+ "Android"
								+ File.separatorChar
								+ "data"
								+ File.separatorChar
								+ getPackageName()
								+ File.separatorChar
								+ "files"
								+ File.separator
								+ myImageButtonId
								+ ".jpg";
				
				Intent tIntent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File f = new File( file );
				// The directory and an empty target file are created before the camera gets their
				// Uri. A creation failure is only logged and the camera still launches.
				f.getParentFile().mkdirs();
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri fileUri = Uri.fromFile( f );
				
				tIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				myCaptureTime = (new Date()).getTime();
				
				// onActivityResult treats request code 1 as the camera.
				startActivityForResult(tIntent, 1);
			}
		};

		findViewById(R.id.myImageButton1).setOnClickListener(tClickListener);
		findViewById(R.id.myImageButton2).setOnClickListener(tClickListener);
		findViewById(R.id.myImageButton3).setOnClickListener(tClickListener);
		findViewById(R.id.myImageButton4).setOnClickListener(tClickListener);
		findViewById(R.id.myImageButton5).setOnClickListener(tClickListener);
		findViewById(R.id.myImageButton6).setOnClickListener(tClickListener);
		// Restoring the id lets onActivityResult process the right button's file if the activity
		// was recreated while the camera was open.
		if(savedInstanceState != null) {
			myImageButtonId = savedInstanceState.getInt("ImageButtonId");
		}
		
		// Each call shows a previously saved photo; buttons whose file is missing or cannot be
		// decoded keep their layout image.
		loadImage(R.id.myImageButton1);
		loadImage(R.id.myImageButton2);
		loadImage(R.id.myImageButton3);
		loadImage(R.id.myImageButton4);
		loadImage(R.id.myImageButton5);
		loadImage(R.id.myImageButton6);
		
		// A key that was never saved fills its field with an empty string.
		SharedPreferences tSettings  = getSharedPreferences("Tuv_Rheinland_Profile",Activity.MODE_PRIVATE);
		((EditText)findViewById(R.id.myHerstellerEdit)).setText(tSettings.getString("Hersteller", ""));
		((EditText)findViewById(R.id.myModellEdit)).setText(tSettings.getString("Modell", ""));
		((EditText)findViewById(R.id.myFahrgestellnummerEdit)).setText(tSettings.getString("Fahrgestellnummer", ""));
		((EditText)findViewById(R.id.myKennzeichenEdit)).setText(tSettings.getString("Kennzeichen", ""));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("ImageButtonId", myImageButtonId);
		SharedPreferences tSettings  = getSharedPreferences("Tuv_Rheinland_Profile",Activity.MODE_PRIVATE);
		// Each field commits its own editor synchronously; onBackPressed writes the same four
		// keys.
		tSettings.edit().putString("Hersteller", ((EditText)findViewById(R.id.myHerstellerEdit)).getText().toString()).commit();
		tSettings.edit().putString("Modell", ((EditText)findViewById(R.id.myModellEdit)).getText().toString()).commit();
		tSettings.edit().putString("Fahrgestellnummer", ((EditText)findViewById(R.id.myFahrgestellnummerEdit)).getText().toString()).commit();
		tSettings.edit().putString("Kennzeichen", ((EditText)findViewById(R.id.myKennzeichenEdit)).getText().toString()).commit();
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		SharedPreferences tSettings  = getSharedPreferences("Tuv_Rheinland_Profile",Activity.MODE_PRIVATE);
		tSettings.edit().putString("Hersteller", ((EditText)findViewById(R.id.myHerstellerEdit)).getText().toString()).commit();
		tSettings.edit().putString("Modell", ((EditText)findViewById(R.id.myModellEdit)).getText().toString()).commit();
		tSettings.edit().putString("Fahrgestellnummer", ((EditText)findViewById(R.id.myFahrgestellnummerEdit)).getText().toString()).commit();
		tSettings.edit().putString("Kennzeichen", ((EditText)findViewById(R.id.myKennzeichenEdit)).getText().toString()).commit();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch(requestCode)	{
			case 1:	// Camera
				switch( resultCode ) {
					case RESULT_OK:
						// Only a successful capture shows the dialog and starts the rotation task;
						// cancelled captures and other request codes fall through to the single
						// super call below.
						myWaitDialog = ProgressDialog.show(this, "Bitte warten...", "Bild wird bearbeitet");
						
						(new ETuvVehicleRotateImageTask()).execute((Void)null);
						
						// Returning here keeps super.onActivityResult from running twice.
						super.onActivityResult(requestCode, resultCode, data);
						return;
				};
				break;
		};
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	// Rotates the captured image according to its stored orientation
	private class ETuvVehicleRotateImageTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set in doInBackground and read in onPostExecute, so the thumbnail is decoded from the
		 * same file that was rotated.
		 */
		private String myFileName;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			int 		nRotation 	= -1;
			File 		tFile		= null;
	
			myFileName = Environment.getExternalStorageDirectory() 
						+ File.separator
						+ "Android"
						+ File.separatorChar
						+ "data"
						+ File.separatorChar
						+ getPackageName()
						+ File.separatorChar
						+ "files"
						+ File.separator
						+ myImageButtonId
						+ ".jpg";
			
			tFile = new File(myFileName);
			
			// Asks for orientation and size of images whose date_added (in seconds) is at least
			// the capture second minus one, newest first. For example, a capture at 1700000000500
			// ms gives the threshold 1699999999.
			Cursor 		tMediaCursor = getContentResolver().query(	MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		    															new String[]{ MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.MediaColumns.SIZE },
		    															"date_added>=?",
		    															new String[] {String.valueOf((myCaptureTime/1000) - 1)},
		    															"date_added desc");
			// Other recent images can match the date filter, so a row only counts if its size
			// equals our file's byte length. The first such row supplies the rotation.
			if(tMediaCursor != null && myCaptureTime != 0 && tMediaCursor.getCount() != 0) {
				while(tMediaCursor.moveToNext()){
					long nSize = tMediaCursor.getLong(1);
					if( nSize != tFile.length() )
						continue;
					nRotation = tMediaCursor.getInt(0);
					break;
				}
			}
			if(tMediaCursor != null)
				tMediaCursor.close();
			
			// Tag values for 90, 180 and 270 map to those angles and every other tag maps to 0. If
			// the file cannot be read, the value stays -1 and nothing is rotated.
			if( nRotation == -1 ) // if we cannot read the value, try the ExifInterface
				try {
					ExifInterface tExif = new ExifInterface(tFile.getAbsolutePath());
					switch(tExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)){
					case ExifInterface.ORIENTATION_ROTATE_90:
						nRotation = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						nRotation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						nRotation = 270;
						break;
					default:
						nRotation = 0;
						break;
					}
			    } catch (IOException e) {
					e.printStackTrace();
				}
			
			Log.d("ORI", "got rotation " + nRotation);
			
			// Only a positive angle rewrites the file: the decoded bitmap is rotated by the matrix
			// and re-encoded as JPEG at quality 90 over the original path.
			if( nRotation > 0 )
				// rotate corrected
				try {
					Matrix tMatrix = new Matrix();
					tMatrix.postRotate(nRotation);
					Bitmap tBitmap = BitmapFactory.decodeFile(myFileName);
					tBitmap = Bitmap.createBitmap(tBitmap, 0, 0, tBitmap.getWidth(), tBitmap.getHeight(), tMatrix, true);
					FileOutputStream tOut = new FileOutputStream(myFileName);
				    tBitmap.compress(Bitmap.CompressFormat.JPEG, 90, tOut);
				    tOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			// The result is always true and onPostExecute does not use it.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			BitmapFactory.Options tOptions = new BitmapFactory.Options();
			// A sample size of 32 shrinks each side 32 times, so a 3264x2448 photo decodes to
			// about 102x76 pixels.
			tOptions.inSampleSize = 32;		
			Bitmap tBitmap = BitmapFactory.decodeFile(myFileName, tOptions);

			((ImageButton) findViewById(myImageButtonId)).setImageBitmap(tBitmap);
			
			// The null check and reset keep a second call from dismissing an already cleared
			// dialog.
			if(myWaitDialog != null) {
				myWaitDialog.dismiss();
				myWaitDialog = null;
			}
		}
	}
	
	private void loadImage(int aImageButtonId) {
		BitmapFactory.Options tOptions = new BitmapFactory.Options();
		tOptions.inSampleSize = 32;		
		Bitmap tBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() 
				+ File.separator
				+ "Android"
				+ File.separatorChar
				+ "data"
				+ File.separatorChar
				+ getPackageName()
				+ File.separatorChar
				+ "files"
				+ File.separator
				+ aImageButtonId 
				+ ".jpg", tOptions);
		
		// A failed or missing decode leaves the button unchanged.
		if(tBitmap != null) {
			((ImageButton)findViewById(aImageButtonId)).setImageBitmap(tBitmap);
		}
	}
}
