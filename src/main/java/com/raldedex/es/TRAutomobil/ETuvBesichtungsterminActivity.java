/*
 * Keeps an inspection appointment's date, time, city and street in a form. The values are restored
 * from private shared preferences when the activity is created and are written back only in
 * onBackPressed. Tapping the date or time field opens a managed picker dialog, id 0 or 1, built in
 * onCreateDialog. The picker writes formatted text back into its field.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ETuvBesichtungsterminActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etuvbesichtigungstermin);

		((EditText)findViewById(R.id.myBesichtigungsDatumEdit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog creates dialog 0 once through onCreateDialog and reuses it
				// afterwards, so its starting date is fixed when it is first opened.
				showDialog(0);		
			}
		});

		((EditText)findViewById(R.id.myBesichtigungsZeitEdit)).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showDialog(1);				
			}
		});
		
		// These keys must match the ones written in onBackPressed. The empty-string default leaves
		// the fields blank before anything has been saved.
		SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", Context.MODE_PRIVATE);
		((EditText)findViewById(R.id.myBesichtigungsDatumEdit)).setText(tSettings.getString("BesichtigungDatum",""));
		((EditText)findViewById(R.id.myBesichtigungsZeitEdit)).setText(tSettings.getString("BesichtigungZeit",""));
		((EditText)findViewById(R.id.myBesichtigungsStadtEdit)).setText(tSettings.getString("BesichtigungStadt",""));
		((EditText)findViewById(R.id.myBesichtigungsstrasseEdit)).setText(tSettings.getString("BesichtigungStrasse",""));
	}

	@Override
	public void onBackPressed() {

		SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", Context.MODE_PRIVATE);
	
		// Each field is committed synchronously in its own edit, before super.onBackPressed
		// finishes the activity.
		tSettings.edit().putString("BesichtigungDatum", ((EditText)findViewById(R.id.myBesichtigungsDatumEdit)).getText().toString()).commit();	
		tSettings.edit().putString("BesichtigungZeit", ((EditText)findViewById(R.id.myBesichtigungsZeitEdit)).getText().toString()).commit();	
		tSettings.edit().putString("BesichtigungStadt", ((EditText)findViewById(R.id.myBesichtigungsStadtEdit)).getText().toString()).commit();	
		tSettings.edit().putString("BesichtigungStrasse", ((EditText)findViewById(R.id.myBesichtigungsstrasseEdit)).getText().toString()).commit();	
		
		super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	  // Starts the pickers at the current date and time.
	  GregorianCalendar g = new GregorianCalendar();
	  switch (id) {
	    case 0:
	      return new DatePickerDialog(this,
	                  new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				             ((EditText)findViewById(R.id.myBesichtigungsDatumEdit)).setText(new StringBuilder().append((dayOfMonth<10) ? "0" : "").append(dayOfMonth).append(".").append((monthOfYear+1< 10) ? "0" : "").append(monthOfYear+1).append(".").append(year).toString());						
						}
	                             }, g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH)
	                    );
	    case 1:
	      return new TimePickerDialog(this,
	                  new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				             ((EditText)findViewById(R.id.myBesichtigungsZeitEdit)).setText(new StringBuilder().append((hourOfDay<10) ? "0" : "").append(hourOfDay).append(":").append((minute<10)?"0":"").append(minute).toString());						
						}
	                                 }, g.get(Calendar.HOUR_OF_DAY), g.get(Calendar.MINUTE), true
	                    );
	    default:
	      // Any other id falls through to the base Activity handling.
	      return super.onCreateDialog(id);
	  }
	}
		
}
