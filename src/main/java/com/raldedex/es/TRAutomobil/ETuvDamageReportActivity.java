/*
 * Runs the damage report screen: a list whose first row toggles between a short and a full info
 * text, whose next four rows open the editors for personal, vehicle, appointment and comment data,
 * and whose last row holds the delete and send controls. All report data lives as strings in one
 * shared preferences file, plus up to six fixed-name jpg files in the app's external files folder.
 * Sending first checks two checkboxes and four required fields, then builds a multi-attachment
 * send intent and opens a chooser with request code 1. When that returns RESULT_OK, dialog 3
 * offers to wipe the data through deleteProfile, which dialog 0 also uses.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The list rows come from ETuvDamageReportAdapter, which receives this activity as its context and
 * calls back into sendData and showDialog(0) from its last row.
 */
public class ETuvDamageReportActivity extends Activity {
  /**
   * Sets up the list, its click handling for rows 0 to 4, and the contact button; row 5 gets no
   * case here because its buttons carry their own listeners set in the adapter.
   */
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.etuvdamagereport);

    ((ListView)findViewById(R.id.myDamageReportListView)).setAdapter(new ETuvDamageReportAdapter(this));
    ((ListView)findViewById(R.id.myDamageReportListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // position matches the adapter's fixed row order: 0 info, 1 personal data, 2 vehicle, 3
      // appointment, 4 comments.
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch(position) {
          case 0: {
            // Both views are looked up inside the clicked row; if either id is missing, the toggle
            // is skipped.
            TextView tInfoText = (TextView)v.findViewById(R.id.myInfoText);
            TextView tMoreLessText = (TextView)v.findViewById(R.id.myMoreLessText);
            
            if(tInfoText != null && tMoreLessText != null) {
              // The expanded/collapsed state is kept only in the label's text: if it shows
              // label_more, the row expands to the full text and the label becomes label_less, and
              // the next click reverses it. Because the adapter inflates a fresh row on every
              // getView, a rebuilt row starts again from its layout's initial text.
              if(tMoreLessText.getText().toString().equals(getResources().getString(R.string.label_more))) {
                tMoreLessText.setText(R.string.label_less);
                tInfoText.setText(R.string.label_damage_info_full);
              }
              else {
                tMoreLessText.setText(R.string.label_more);
                tInfoText.setText(R.string.label_damage_info_short);
              }
            }
            
            break;
          }
          case 1: {
            // Opens the personal data editor without the "leeresfeld" extra, unlike the path in
            // sendData taken when required fields are empty.
            Intent i = new Intent(ETuvDamageReportActivity.this, ETuvPersonDataActivity.class);       			
        
            startActivity(i);

            break;        
          }
          case 2: {
            Intent i = new Intent(ETuvDamageReportActivity.this, ETuvVehicleData.class);       			
        
            startActivity(i);

            break;        
          }
          case 3: {
            Intent i = new Intent(ETuvDamageReportActivity.this, ETuvBesichtungsterminActivity.class);       			
        
            startActivity(i);

            break;        
          }
          case 4: {
            Intent i = new Intent(ETuvDamageReportActivity.this, ETuvKommentar.class);       			
        
            startActivity(i);

            break;        
          }
        }
      }
    });

    ((Button)findViewById(R.id.myContactButton)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent i = new Intent(ETuvDamageReportActivity.this, ETuvContactActivity.class);       			
        
        startActivity(i);
      }      
    });
	}
	
  /**
   * Builds the managed dialogs for showDialog: ids 0 and 3 are the same delete confirmation (0
   * from the adapter's delete button, 3 after a successful send), and id 1 is the notice shown
   * when the two checkboxes are not both ticked. Any other id falls through to the superclass.
   */
  @Override
  protected Dialog onCreateDialog(int id) {

    AlertDialog.Builder d = new AlertDialog.Builder(this);

    switch(id) {
      case 0 : {    
        d.setMessage(getResources().getString(R.string.label_erfassten_Daten_geloscht));
        // Only the positive button wipes data; the negative button's listener does nothing, and
        // the dialog closes on either button.
        d.setPositiveButton(getResources().getString(R.string.label_Loschen), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            deleteProfile();
            return;
          }
        });
        d.setNegativeButton(getResources().getString(R.string.Abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        });

        return d.create();
      }  
      case 1 : {    
        d.setTitle(R.string.Abbrechen);
        d.setMessage(R.string.label_Bitte_AGB);
        d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Only closes the notice; the user stays on the report screen to tick the boxes.
            dialog.cancel();
          }
        });
        return d.create();
      }  
      case 3 : {    
        d.setMessage(getResources().getString(R.string.label_erfassten_Daten_geloscht));
        d.setPositiveButton(getResources().getString(R.string.label_Loschen), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            deleteProfile();
            return;
          }
        });
        d.setNegativeButton(getResources().getString(R.string.Abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        });

        return d.create();
      }  
    }
    
    return super.onCreateDialog(id);
  }

  /**
   * Clears the report by writing an empty string under each of the sixteen keys rather than
   * removing them, so readers that use getString(key, "") see the same result either way. Each key
   * is committed in its own synchronous write, so a failure partway leaves the earlier keys
   * cleared and the later ones intact. It then deletes the same six jpg names that
   * sendDamageReport attaches.
   */
  private void deleteProfile() {
    SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);
    tSettings.edit().putString("firstName", "").commit();
    tSettings.edit().putString("name", "").commit();
    tSettings.edit().putString("street", "").commit();
    tSettings.edit().putString("zip", "").commit();
    tSettings.edit().putString("city", "").commit();
    tSettings.edit().putString("Phone", "").commit();
    tSettings.edit().putString("Email", "").commit();
    tSettings.edit().putString("Hersteller", "").commit();
    tSettings.edit().putString("Modell", "").commit();
    tSettings.edit().putString("Fahrgestellnummer", "").commit();
    tSettings.edit().putString("Kennzeichen", "").commit();
    tSettings.edit().putString("BesichtigungDatum", "").commit();
    tSettings.edit().putString("BesichtigungZeit", "").commit();
    tSettings.edit().putString("BesichtigungStadt", "").commit();
    tSettings.edit().putString("BesichtigungStrasse", "").commit();
    tSettings.edit().putString("Kommentar", "").commit();
    
    // Path is the external storage root + "/Android/data/" + package name + "/files/" + name +
    // ".jpg", e.g. "<root>/Android/data/com.raldedex.es.TRAutomobil/files/2131296437.jpg"; files that
    // do not exist are skipped, and the delete result is not checked.
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg").exists())
      new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg").delete();
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg").exists())
      new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg").delete();
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg").exists())
      new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg").delete();
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg").exists())
      new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg").delete();
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg").exists())
      new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg").delete();

    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg").exists())
      new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg").delete();
  }

  /**
   * Called from the adapter's send button. Both the terms checkbox and the withdrawal checkbox
   * must be ticked; after that, name, city, Phone and Email must be non-empty before sending goes
   * ahead.
   */
  public void sendData() {
    SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);
    
    if(((CheckBox)findViewById(R.id.myAGBRadio)).isChecked() && ((CheckBox)findViewById(R.id.myWiderRadio)).isChecked()) {
      // These values are not trimmed here, so a field holding only spaces passes this check, while
      // sendDamageReport later trims it and leaves that line out of the body.
      if(tSettings.getString("name", "").equals("") ||
    	tSettings.getString("city", "").equals("")  ||
        tSettings.getString("Phone", "").equals("") ||
        tSettings.getString("Email", "").equals("")) {
        // Sends the user back to the personal data editor with "leeresfeld" set to true, and
        // nothing is sent.
        Intent i = new Intent(ETuvDamageReportActivity.this, ETuvPersonDataActivity.class);  
        i.putExtra("leeresfeld", true);
        
        startActivity(i);
           }
      else {
    	  sendDamageReport();
      }
    }
    else {
      // Shows the notice built under id 1 in onCreateDialog.
      showDialog(1);
    }
  }

  /**
   * Builds one ACTION_SEND_MULTIPLE intent: recipient and subject come from string resources, the
   * body is plain text assembled from the stored profile, and EXTRA_STREAM lists whichever of the
   * six jpg files exist.
   */
  public void sendDamageReport() {
    Intent tIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    
    tIntent.setType("image/jpeg");
    tIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.mail_damage_report) });
    tIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.label_Online_Schadensmeldung));

    StringBuilder tBuilder = new StringBuilder();
    SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);
    
    // Section headings are always appended, so a section with no filled fields still appears as a
    // heading followed by blank lines.
    tBuilder.append(getResources().getString(R.string.label_Online_Schadensmeldung));
    tBuilder.append("\n\n");
    tBuilder.append(getResources().getString(R.string.label_PersonalData));
    tBuilder.append("\n\n");
    
    // Each field is trimmed and written as "label: value" plus a newline only when something is
    // left; e.g. a stored "  Berlin " becomes "<city label>: Berlin", while "" or "   " adds no
    // line.
    String sValue = tSettings.getString("firstName", "").trim(); 
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_firstname) + ": " + sValue + "\n");
    sValue = tSettings.getString("name", "").trim();  
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_name) + ": " + sValue + "\n");
    sValue = tSettings.getString("street", "").trim();    
    if(sValue.length() > 0)
      tBuilder.append(getResources().getString(R.string.label_street) + ": " + sValue + "\n");
    sValue = tSettings.getString("zip", "").trim();  
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_zip_short) + ": " + sValue + "\n");
    sValue = tSettings.getString("city", "").trim();  
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_city) + ": " + sValue + "\n");
    sValue = tSettings.getString("Phone", "").trim();
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_Telefon)+ ": " + sValue + "\n");
    sValue = tSettings.getString("Email", "").trim();
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_e_mail)+ ": " + sValue + "\n");
    
    tBuilder.append("\n");
    tBuilder.append(getResources().getString(R.string.label_VehileData));
    tBuilder.append("\n\n");

    sValue = tSettings.getString("Hersteller", "").trim();
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_manufacturer)+ ": " + sValue + "\n");
    sValue = tSettings.getString("Modell", "").trim();
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_model)+ ": " + sValue + "\n");
    sValue = tSettings.getString("Kennzeichen", "").trim();
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_code_plate)+ ": " + sValue + "\n");
    sValue = tSettings.getString("Fahrgestellnummer", "").trim();
    if(sValue.length() > 0)
    tBuilder.append(getResources().getString(R.string.label_Fahrgestellnummer)+ ": " + sValue + "\n");

    tBuilder.append("\n");
    tBuilder.append("Besichtigungstermin");
    tBuilder.append("\n\n");

    // The appointment lines use fixed German labels in the code instead of string resources.
    sValue = tSettings.getString("BesichtigungDatum", "").trim();
    if(sValue.length() > 0)
    tBuilder.append("Besichtigungstermin: " + sValue + "\n");
    sValue = tSettings.getString("BesichtigungZeit", "").trim();
    if(sValue.length() > 0)
    tBuilder.append("Besichtigungszeit: " + sValue + "\n");
    sValue = tSettings.getString("BesichtigungStadt", "").trim();  
    if(sValue.length() > 0)
    tBuilder.append("Besichtigungsstadt: " + sValue + "\n");
    sValue = tSettings.getString("BesichtigungStrasse", "").trim();  
    if(sValue.length() > 0)
    tBuilder.append("Besichtigungsstraße: " + sValue + "\n");

    tBuilder.append("\n");
    tBuilder.append("Kommentare");
    tBuilder.append("\n\n");

    // The comment is written as its trimmed text alone, with no label in front.
    sValue = tSettings.getString("Kommentar", "").trim();  

    if(sValue.length() > 0)
    tBuilder.append(sValue + "\n");

    tBuilder.append("\n");

    tIntent.putExtra(Intent.EXTRA_TEXT, tBuilder.toString());

    // Uris are added in the order of these checks, so each file's index in the list depends on
    // which earlier files exist; e.g. if only the second and fifth names exist, they end up at
    // indices 0 and 1.
    ArrayList<Uri> tFileList = new ArrayList<Uri>(); 
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg").exists())
      tFileList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg")));
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg").exists())
      tFileList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg")));
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg").exists())
      tFileList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg")));
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg").exists())
      tFileList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg")));
    
    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg").exists())
      tFileList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg")));

    if(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg").exists())
      tFileList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator  + "Android" + File.separatorChar + "data" + File.separatorChar + getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg")));
    
    // With no images the stream extra is left out, and the chooser still opens with text only.
    if(tFileList.size() > 0)
      tIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, tFileList);

    // Request code 1 is what onActivityResult matches on; the result code there is whatever the
    // chosen target reports back.
    startActivityForResult(Intent.createChooser(tIntent, getResources().getString(R.string.damage_report_title) + "..."), 1);
}

  /**
   * Only request code 1 gets its own handling, where RESULT_OK leads to dialog 3 offering to
   * delete the sent data; every path still reaches the superclass exactly once.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {   
    switch(requestCode) {
        case 1:
        {
          switch(resultCode){ 
            case RESULT_OK: 
            {
              // After a successful send, offer to delete the entered data
              showDialog(3); 
              super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
              break; 
            } 
            default: 
            {
              super.onActivityResult(requestCode, resultCode, imageReturnedIntent);     
            } 
          } 
        
          // Returns early so the superclass call after the switch does not run a second time for
          // request code 1.
          return; 
        }
    }

    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
  }  
}
