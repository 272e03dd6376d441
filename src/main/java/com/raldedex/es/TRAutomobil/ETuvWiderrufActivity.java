/*
 * Displays a bundled HTML asset page in the layout's web view over a transparent background;
 * nothing loads if the layout has no such view.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class ETuvWiderrufActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etuvwiderruf);
		
		WebView tWebView = (WebView) findViewById(R.id.myWebView);
		if(tWebView != null) {
			// The layout background shows through the page.
			tWebView.setBackgroundColor(Color.TRANSPARENT);
			tWebView.loadUrl("file:///android_asset/widerrufsbelehrung.html");
		}
	}
}
