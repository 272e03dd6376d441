/*
 * Feeds a list of three fixed promotional rows, each built from one inflated layout holding a
 * title, a description and an icon. The text is hard-coded German, with unicode escapes for
 * umlauts, rather than string resources. Because getItem and getItemId return no data, a click
 * handler can tell rows apart only by their position.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

//------------------------------------------------------------------------------------
public class ETuvTuningMoreAdapter extends BaseAdapter
{
	private Context myContext;

	//------------------------------------------------------------------------------------
	public ETuvTuningMoreAdapter(Context aContext)
	{
		myContext = aContext;
	}

	//------------------------------------------------------------------------------------
	public int getCount()
	{
		// Must agree with the cases in getView. A higher count would show rows holding only the
		// layout's own default content.
		return 3;
	}

	//------------------------------------------------------------------------------------
	public Object getItem(int position)
	{
		return null;
	}

	//------------------------------------------------------------------------------------
	public long getItemId(int position)
	{
		return 0;
	}

	//------------------------------------------------------------------------------------
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The layout is inflated without a parent, so its root layout parameters are not applied
		// and the list supplies its own. convertView is ignored, so each call builds a fresh row.
		View v = ((LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.etuvmore, null);

		switch (position)
		{
			// Each case sets the same three views: TextView1 as the title, TextView2 as the body
			// and ImageView1 as the icon. The layout must contain all three ids, or findViewById
			// returns null.
			case 0:
					((TextView)v.findViewById(R.id.TextView1)).setText("Events & Co. auf unserer Facebook-Seite");
					((TextView)v.findViewById(R.id.TextView2)).setText("Lust auf Informationen aus der Tuning Szene, Events, Fotos, Videos, interessante Blogbeitr\u00e4ge, sonstige Berichte und vieles mehr. Dann besuch unsere Facebook-Seite facebook.com/legmichtiefer. In Zukunft erwarten Dich hier zahlreiche Highlights, wie Gewinnspiele, Applikationen & Co.");
					((ImageView)v.findViewById(R.id.ImageView1)).setImageResource(R.drawable.facebook);
					break;

			case 1:
					((TextView)v.findViewById(R.id.TextView1)).setText("Fotos von diversen Tuning Events auf Flickr");
					((TextView)v.findViewById(R.id.TextView2)).setText("Der T\u00dcV Rheinland besucht zahlreiche Tuning Events. Teilweise werden diese sogar selbst organisiert. Dabei entstehen oft zahlreiche Fotos von super getunten Autos. Diese findet ihr auf flickr.com/legmichtiefer. Ordentlich in einzelne Fotoalben sortiert, welche s\u00e4mtliche Fotos von einem Event beinhalten.");
					((ImageView)v.findViewById(R.id.ImageView1)).setImageResource(R.drawable.flickr);
					break;

			case 2:
					((TextView)v.findViewById(R.id.TextView1)).setText("Event-Gruppe auf legmichtiefer.com");
					((TextView)v.findViewById(R.id.TextView2)).setText("In der Gruppe Tuning Events findet ihr n\u00e4t\u00fcrlich auch direkt auf legmichtiefer.com eine \u00dcbersicht cooler Veranstaltungen. Hier k\u00f6nnt ihr Euch nicht nur \u00fcber die Events austauschen, sondern auch selber Hinweise zu Tuning Veranstaltungen eintragen.");
					((ImageView)v.findViewById(R.id.ImageView1)).setImageResource(R.drawable.eventgruppe);
					break;
		}

		return v;
	}
}
