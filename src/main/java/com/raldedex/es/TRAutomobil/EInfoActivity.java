/*
 * Shows an info screen with a version line taken from the installed package's versionName and the
 * bundled impressum-datenschutz.html page in a WebView. Both views are optional, and a missing one
 * is skipped.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class EInfoActivity extends Activity
{
	protected WebView myWebView = null;
	
	@Override
	protected void onCreate(Bundle aSavedInstance)
	{
		super.onCreate(aSavedInstance);
		setContentView(R.layout.einfo);
		TextView tVersionView = (TextView) findViewById(R.id.myVersionView); 
		if (tVersionView != null)
		{
			try
			{
				tVersionView.setText("Version " + getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName);
			}
			catch (PackageManager.NameNotFoundException tException)
			{
				// If the package lookup fails, the trace is printed and the text keeps whatever
				// the layout set.
				tException.printStackTrace();
			}
		}
		myWebView = (WebView)findViewById(R.id.myWebView);
		if (myWebView != null)
		{
			myWebView.setBackgroundColor(Color.TRANSPARENT);
			myWebView.loadUrl("file:///android_asset/impressum-datenschutz.html");
		}	
	}
}
