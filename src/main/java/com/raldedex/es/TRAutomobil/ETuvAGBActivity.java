/*
 * Shows the bundled HTML asset agb.html in the layout's WebView. If the layout has no WebView,
 * only the layout itself is shown.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class ETuvAGBActivity extends Activity {
	

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.etuvagb);
	      
	      WebView tWebView = (WebView)findViewById(R.id.myWebView);
	      if (tWebView != null) {
		      // The layout background shows through the page.
		      tWebView.setBackgroundColor(Color.TRANSPARENT);
		      tWebView.loadUrl("file:///android_asset/agb.html");
	      }
		}
	

}
