/*
 * Edits the single comment text stored under "Kommentar" in the shared profile preferences: it
 * loads the text into the field in onCreate and writes it back when the user presses back.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

public class ETuvKommentar extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.etuvkommentar);
    
    SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);
    
    ((EditText)findViewById(R.id.myKommtarEdit)).setText(tSettings.getString("Kommentar", ""));
  }

  /**
   * This is the only place the comment is saved, so leaving the screen any other way keeps the old
   * value; the commit runs before super so it completes before the activity finishes.
   */
  @Override
  public void onBackPressed() {
    SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", MODE_PRIVATE);
    tSettings.edit().putString("Kommentar", ((EditText)findViewById(R.id.myKommtarEdit)).getText().toString()).commit();

    super.onBackPressed();
  }
}
