/*
 * Lets the user send a contact request about an event by e-mail. The headline arrives in the
 * eventHeadline extra, and the form is checked when the send button is pressed. The filled-in
 * fields then become the text of an ACTION_SEND intent handed to a chooser. Salutation, name and
 * e-mail are required, and each missing one stops sending with an alert. First name and phone are
 * optional and appear in the message only when given.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public class ENewsAndEventsContactActivity extends Activity implements View.OnClickListener {
	/**
	 * Stays null when the intent has no eventHeadline extra; the subject and body then omit the
	 * headline.
	 */
	private String myHeadline = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enewsandeventscontact);
		myHeadline = this.getIntent().getStringExtra("eventHeadline");
		Button tSendButton = (Button)findViewById(R.id.mySendButton);
		if(tSendButton != null)
		{
			tSendButton.setOnClickListener(this);
		    // Half the display width after a 40-pixel margin. For example, a 480-pixel display
		    // gives (480 - 40) / 2 = 220.
		    int tButtonWidth = (getWindowManager().getDefaultDisplay().getWidth()-40)/2;
			tSendButton.setWidth(tButtonWidth);
		}
	}
	
	protected void sendMail() {
		Spinner tSpinner = (Spinner)findViewById(R.id.mySalutionsSpinner);
		if(tSpinner != null) {
			String sFirstName = null;
			String sName = null;
			String sEmail = null;
			String sPhone = null;
			String[] tSalutions = this.getResources().getStringArray(R.array.salution_array); 
			
			// When no salutation is chosen, only the alert is shown and the else branch that does
			// the sending is skipped.
			if(tSpinner.getSelectedItemPosition()==AdapterView.INVALID_POSITION)
			{
				 AlertDialog tAlertDialog = new AlertDialog.Builder(ENewsAndEventsContactActivity.this).create();
				 tAlertDialog.setTitle(R.string.label_Hinweis);
				 tAlertDialog.setMessage(getResources().getString(R.string.label_Die_Anrede));
				 tAlertDialog .show();
			}
			else {
				// The selected position indexes the salution_array resource, so the spinner is
				// taken to list that array in the same order.
				String sSalution = tSalutions[tSpinner.getSelectedItemPosition()];
				
				EditText tText = (EditText)findViewById(R.id.myFirstNameEdit);
				// An empty first name leaves sFirstName null, which later drops its line from the
				// message.
				if (tText != null && tText.getText().toString().length() > 0) {
					sFirstName = tText.getText().toString();
				}
				
				tText = (EditText)findViewById(R.id.myNameEdit);
				if (tText != null && tText.getText().toString().length() > 0) {
					sName = tText.getText().toString();
				}
				else
				{
					 AlertDialog tAlertDialog = new AlertDialog.Builder(ENewsAndEventsContactActivity.this).create();
					 tAlertDialog.setTitle(R.string.label_Hinweis);
					 tAlertDialog.setMessage(getResources().getString(R.string.label_Der_Name));
					 tAlertDialog .show();
					// Returning here stops at the first missing required field, so the user sees
					// one alert at a time.
					return;
				}
				
				tText = (EditText)findViewById(R.id.myEMailEdit);
				if (tText != null && tText.getText().toString().length() > 0) {
					sEmail = tText.getText().toString();
				}
				else
				{
					 AlertDialog tAlertDialog = new AlertDialog.Builder(ENewsAndEventsContactActivity.this).create();
					 tAlertDialog.setTitle(R.string.label_Hinweis);
					 tAlertDialog.setMessage(getResources().getString(R.string.label_Die_Email));
					 tAlertDialog .show();
					return;
				}
				
				tText = (EditText)findViewById(R.id.myPhoneEdit);
				if (tText != null && tText.getText().toString().length() > 0) {
					sPhone = tText.getText().toString();
				}

				Intent tIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The recipient address comes from the mail_event_contact string resource, and the
				// chooser lets the user pick the app that sends it.
				tIntent.setType("*/*");
				tIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.mail_event_contact) });
				if (myHeadline != null) {
					tIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.label_Kontakt_zum_Event) + " " + myHeadline);
				} else {
					tIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.label_Kontakt_zu_einem_Event));
				}
				// The body lists the headline, a blank line, then one "label: value" line per
				// field. For example, when first name and phone are empty it has only salutation,
				// name and e-mail lines.
				StringBuilder tBuilder = new StringBuilder();
				if (myHeadline != null) {
					tBuilder.append(myHeadline).append("\n\n");
				}
				tBuilder.append(getResources().getString(R.string.label_salution)).append(": ").append(sSalution).append("\n");
				if (sFirstName != null) {
					tBuilder.append(getResources().getString(R.string.label_firstname)).append(": ").append(sFirstName).append("\n");
				}
				tBuilder.append(getResources().getString(R.string.label_name)).append(": ").append(sName).append("\n");
				tBuilder.append(getResources().getString(R.string.label_email)).append(": ").append(sEmail).append("\n");
				if (sPhone != null) {
					tBuilder.append(getResources().getString(R.string.label_phone)).append(": ").append(sPhone).append("\n");
				}
				tIntent.putExtra(android.content.Intent.EXTRA_TEXT, tBuilder.toString());
				startActivity(Intent.createChooser(tIntent, getResources().getString(R.string.label_Event_Kontakt)));
			}
		}
	}
	
	@Override
	public void onClick(View aView) {
		if (aView.getId() == R.id.mySendButton) {
			sendMail();
		}
	}
}
