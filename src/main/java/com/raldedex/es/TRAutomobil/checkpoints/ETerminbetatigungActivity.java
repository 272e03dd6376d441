/*
 * Shows the booking number passed in the intent extra "Buchungsnummer" and closes with RESULT_OK
 * when the close button is pressed.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldedex.es.TRAutomobil.R;

public class ETerminbetatigungActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eterminbestatigungactivity);
		((TextView) findViewById(R.id.textViewBuchungsnummer)).setText(getIntent().getStringExtra("Buchungsnummer"));
		// Only this button sets RESULT_OK; leaving with Back returns the default canceled result.
		findViewById(R.id.buttonSchliessen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aView) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
