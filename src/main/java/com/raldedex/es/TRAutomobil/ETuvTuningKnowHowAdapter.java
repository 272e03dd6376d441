/*
 * Supplies the fixed row labels for the tuning topic list, building one inflated text row per
 * position from string resources.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//------------------------------------------------------------------------------------
public class ETuvTuningKnowHowAdapter extends BaseAdapter
{
	private Context myContext;

	//------------------------------------------------------------------------------------
	public ETuvTuningKnowHowAdapter(Context aContext)
	{
		myContext = aContext;
	}

	//------------------------------------------------------------------------------------
	public int getCount()
	{
		// Fixes the list at five rows, positions 0 to 4, matching the five tap handlers in
		// ETuvTuningActivity.
		return 5;
	}

	//------------------------------------------------------------------------------------
	public Object getItem(int position)
	{
		// Rows carry no data object or id, so callers work from the position alone.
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
		// A new row is inflated on every call rather than reusing convertView. Passing parent with
		// attachToRoot false lets the layout's size parameters apply without adding the view to
		// the list yet.
		TextView t = (TextView)((LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.etuvlistitem, parent, false);

		// Picks the label by position; for example, position 1 shows label_Reifen.
		switch (position)
		{
			case 0:
					t.setText(myContext.getResources().getString(R.string.label_Fahrwerk));
					break;

			case 1:
					t.setText(myContext.getResources().getString(R.string.label_Reifen));
					break;

			case 2:
					t.setText(myContext.getResources().getString(R.string.label_Karosserie));
					break;

			case 3:
					t.setText(myContext.getResources().getString(R.string.label_Innenraum));
					break;

			case 4:
					t.setText(myContext.getResources().getString(R.string.label_Motor));
					break;

			case 5:
					t.setText(myContext.getResources().getString(R.string.label_Chip_Tuning));
					break;

			case 6:
					t.setText(myContext.getResources().getString(R.string.label_Licht));
					break;
		}

		return t;
	}
}
