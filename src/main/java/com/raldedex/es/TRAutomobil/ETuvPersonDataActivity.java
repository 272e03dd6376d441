/*
 * Shows an editable personal-profile form of seven text fields, loading them from a private
 * shared-preferences file when created and writing them back when the user presses back. If the
 * launching intent carries the boolean extra "leeresfeld" set to true, a notice dialog opens at
 * once and names the first required field that is still empty, judged from the values just loaded.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

//------------------------------------------------------------------------------------
public class ETuvPersonDataActivity extends Activity
{
	//------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etuvpersonaldata);

		// Must use the same file name and mode as onBackPressed. Each key here must match its key
		// there exactly, including the capitalised "Phone" and "Email". A key that is not yet
		// stored fills its field with an empty string.
		SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);

		((EditText)findViewById(R.id.myFirstNameEdit)).setText(tSettings.getString("firstName", ""));
		((EditText)findViewById(R.id.myNameEdit)).setText(tSettings.getString("name", ""));
		((EditText)findViewById(R.id.myStreetEdit)).setText(tSettings.getString("street", ""));
		((EditText)findViewById(R.id.myZipEdit)).setText(tSettings.getString("zip", ""));
		((EditText)findViewById(R.id.myCityEdit)).setText(tSettings.getString("city", ""));
		((EditText)findViewById(R.id.myPhoneEdit)).setText(tSettings.getString("Phone", ""));
		((EditText)findViewById(R.id.myEmailEdit)).setText(tSettings.getString("Email", ""));

		// Runs after all fields are filled, so the dialog's message reflects the stored profile.
		// Without the extra, or with it set to false, no dialog appears.
		if(getIntent().getBooleanExtra("leeresfeld", false))
			showDialog(0);

	}

	//------------------------------------------------------------------------------------
	public void onBackPressed()
	{
		SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);
		// Each field is written with its own commit, which saves synchronously before the next
		// line runs.
		tSettings.edit().putString("firstName", ((EditText)findViewById(R.id.myFirstNameEdit)).getText().toString()).commit();
		tSettings.edit().putString("name", ((EditText)findViewById(R.id.myNameEdit)).getText().toString()).commit();
		tSettings.edit().putString("street", ((EditText)findViewById(R.id.myStreetEdit)).getText().toString()).commit();
		tSettings.edit().putString("zip", ((EditText)findViewById(R.id.myZipEdit)).getText().toString()).commit();
		tSettings.edit().putString("city", ((EditText)findViewById(R.id.myCityEdit)).getText().toString()).commit();
		tSettings.edit().putString("Phone", ((EditText)findViewById(R.id.myPhoneEdit)).getText().toString()).commit();		
		tSettings.edit().putString("Email", ((EditText)findViewById(R.id.myEmailEdit)).getText().toString()).commit();		

		// Called last so the activity closes only after all seven values are stored.
		super.onBackPressed();
	}

	//------------------------------------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		AlertDialog.Builder d = new AlertDialog.Builder(this);

		switch (id)
		{
			case 0:
				{
				d.setTitle(R.string.label_Hinweis);
				d.setMessage(getEmptyFieldMessage());

				d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					// Nothing to do here; pressing the button just closes the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {}
				});

				dialog = d.create();
				break;
				}
			default:
				{
				dialog = super.onCreateDialog(id);
				break;
				}
		}

		return dialog;
	}

	//------------------------------------------------------------------------------------
	private String getEmptyFieldMessage()
	{
		// Checks name, city, phone and email in that order and returns the prompt for the first
		// empty one; first name, street and zip are never checked. For example, with the name set
		// and both city and phone empty, the city prompt is returned. With all four filled the
		// message is empty.
		if (((EditText)findViewById(R.id.myNameEdit)).length() == 0)
			return getResources().getString(R.string.label_bitte_name);

		if (((EditText)findViewById(R.id.myCityEdit)).length() == 0)
			return getResources().getString(R.string.label_bitte_stadt);

		if (((EditText)findViewById(R.id.myPhoneEdit)).length() == 0)
			return getResources().getString(R.string.label_bitte_tel);

		if (((EditText)findViewById(R.id.myEmailEdit)).length() == 0)
			return getResources().getString(R.string.label_bitte_email);

		return "";
	}
}
