/*
 * Shows the bundled HTML asset kontakt-schaden.html in the layout's WebView. If the layout has no
 * WebView, only the layout itself is shown.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class ETuvContactActivity extends Activity {
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.etuvcontact);
	      
	      WebView tWebView = (WebView)findViewById(R.id.myWebView);
	      if (tWebView != null) {
		      // The page lies over the layout background.
		      tWebView.setBackgroundColor(Color.TRANSPARENT);
		      tWebView.loadUrl("file:///android_asset/kontakt-schaden.html");
	      }
		}
}
