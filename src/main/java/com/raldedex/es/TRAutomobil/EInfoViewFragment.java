/*
 * Displays one info page in a WebView, chosen by the fragment arguments. A raw resource id is read
 * in full and loaded as HTML text; otherwise an asset file name is loaded by URL. When the
 * checkpoint flag is set, link taps are intercepted so that one special link opens
 * ECheckpointSearchActivity and every other URL is handed to an ACTION_VIEW intent. Arguments are
 * read in onCreate, which runs before onCreateView, so the fields are set by the time the view is
 * built.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointSearchActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EInfoViewFragment extends Fragment
{
	/**
	 * Argument keys; EInfosListFragment fills eInfoFileName and eInfoShowCheckpoints under these
	 * names.
	 */
	public final static String eInfoRessourceId = "InfoRessourceId";
	public final static String eInfoFileName = "InfoFileName";
	public final static String eInfoShowCheckpoints = "InfoShowCheckpoints";

	private WebView myWebView = null;
	private int myInfoRessourceId = 0;
	private String myInfoFileName = null;
	private boolean myInfoShowCheckpoints = false;
	
	@Override
	public void onCreate(Bundle aSavedInstance)
	{
		super.onCreate(aSavedInstance);
		Bundle tArg = this.getArguments();
		if (tArg != null)
		{
			// Missing keys keep the field defaults: 0 means no resource, null means no file name,
			// and false means no link handling.
			myInfoRessourceId = tArg.getInt(eInfoRessourceId, myInfoRessourceId);
			myInfoFileName = tArg.getString(eInfoFileName);
			myInfoShowCheckpoints = tArg.getBoolean(eInfoShowCheckpoints, myInfoShowCheckpoints);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstance)
	{
		View tView = aInflater.inflate(R.layout.einfoview, aContainer, false);
		myWebView = (WebView)tView.findViewById(R.id.myWebView);
		// A nonzero resource id wins over a file name; with neither, the WebView stays blank.
		if ((myWebView != null) && (myInfoRessourceId != 0))
		{
			// readLine drops line breaks, so each line gets its break back before loading; a read
			// error leaves the page empty.
			BufferedReader tReader = new BufferedReader(new InputStreamReader(this.getResources().openRawResource(myInfoRessourceId)));
			StringBuilder tBuilder = new StringBuilder();
			String tLine;
			try
			{
				while ((tLine= tReader.readLine()) != null)
				{
					tBuilder.append(tLine + "\n");
				};
				myWebView.loadData(tBuilder.toString(), "text/html", "UTF-8");
			}
			catch (IOException tException)
			{
			}
			finally
			{
				try
				{
					tReader.close();
				}
				catch (IOException tException)
				{
				}
			}
		}
		else if ((myWebView != null) && (myInfoFileName != null))
		{
			myWebView.loadUrl("file:///android_asset/" + myInfoFileName);
		}
		
		if ((myWebView != null) && myInfoShowCheckpoints)
		{
			myWebView.setWebViewClient(new WebViewClient() 
			{
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) 
			    {
			    	if(view.equals(myWebView) && url.equals("app://checkpoints"))
			    	{
			    		Intent tIntent = new Intent(getActivity(), ECheckpointSearchActivity.class);
			    		startActivity(tIntent);
			    	}
			    	else
			    	{
			    		Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				    	startActivity(tIntent);
			    	}
			        return true;
			    }
			});
		}
		
		return tView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}


};
