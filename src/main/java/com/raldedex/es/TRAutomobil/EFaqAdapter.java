/*
 * Builds a fixed set of FAQ list rows directly from layout and string resources rather than from a
 * data set. Position 0 is a checklist row with an embedded WebView, position 1 is a header, and
 * positions 2 to 10 are question rows sharing one layout. getItem and getItemId carry no data, so
 * callers such as EFaqActivity work only with the position.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class EFaqAdapter extends BaseAdapter
{
	private Context myContext;
	
	public EFaqAdapter(Context c) 
	{
		myContext = c;
	}
	
	@Override
	public int getCount()
	{
		// Eleven rows, matching cases 0 to 10 below; a new row needs a count change, a new case
		// here and a new case in EFaqActivity's click handler.
		return 11;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, so every call inflates a fresh row; for position 0 that
		// also means a new WebView that loads the checklist page again.
		View v = null;

		LayoutInflater l = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		switch (position)
		{
		case 0:
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied against the list.
			v = l.inflate(R.layout.efaqchecklist, null);
			((WebView) v.findViewById(R.id.WebView)).loadUrl("file:///android_asset/checkliste-hauptuntersuchung.html");
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Hauptuntersuchung));
			break;
		case 1:
			v = l.inflate(R.layout.efaqheader, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Ihre_Fragen_Unsere_Anworten));
			break;
		case 2:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_HU_AU));
			break;
		case 3:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Unterlagen_HU));
			break;
		case 4:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Pruftermin_verpasst));
			break;
		case 5:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Verwarnungsgelder));
			break;
		case 6:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Verlangert));
			break;
		case 7:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Fahrzeug_Mangel));
			break;
		case 8:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Nachuntersuchung));
			break;
		case 9:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Wohin_mit_dem_Untersuchungsbericht));
			break;
		case 10:
			v = l.inflate(R.layout.efaqmiddle, null);
			((TextView) v.findViewById(R.id.TextView)).setText(myContext.getResources().getString(R.string.label_Untersuchungsbericht_verloren));
			// Only the last row switches to the newsframe_bottom background; the other question
			// rows keep the background from the efaqmiddle layout.
			v.setBackgroundResource(R.drawable.newsframe_bottom);
			break;
		}
		
		return v;
	}
}
