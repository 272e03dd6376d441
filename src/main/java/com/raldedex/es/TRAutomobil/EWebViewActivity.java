/*
 * Shows a caption and loads a page, taking both from the launching intent's "text" and "url"
 * extras, which callers must supply.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class EWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ewebview);
		((TextView)findViewById(R.id.TextView)).setText(getIntent().getStringExtra("text"));
		((WebView)findViewById(R.id.WebView)).loadUrl(getIntent().getStringExtra("url"));
	}
}
