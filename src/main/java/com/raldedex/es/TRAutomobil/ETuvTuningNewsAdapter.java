/*
 * Builds one list that mixes news and events read from ENewsAndEventsDatabase, with each group
 * under its own header row. Both lists are loaded once in the constructor, so later database
 * changes appear only when a new adapter is made. getView and getNewsOrEventServerid share the
 * same position scheme and must change together.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

// ------------------------------------------------------------------------------------
public class ETuvTuningNewsAdapter extends BaseAdapter
{
	private Context	myContext;
	private EEventList myEventList;
	private ENewsList myNewsList;
	
	//------------------------------------------------------------------------------------
	public ETuvTuningNewsAdapter(Context aContext)
	{
		myContext = aContext;
		ENewsAndEventsDatabase tDatabase = ENewsAndEventsDatabase.instance(myContext);
		myEventList = tDatabase.allEvents("2");
		myNewsList = tDatabase.allNews("2");
	}

	//------------------------------------------------------------------------------------
	public int getCount()
	{
		// Counts two header rows plus every item: with 3 news and 2 events the list has 7 rows.
		return myEventList.count()+myNewsList.count()+2;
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
		View view = null;
		
		// Position 0 is the News header and position newsCount+1 is the Events header; with 3
		// news, position 4 is the Events header.
		if (position == 0 || position == myNewsList.count()+1)
		{
			TextView t = new TextView(myContext);
			t.setText(position==0?"News":"Events");
			t.setBackgroundColor(0xffaaaaaa);
			t.setPadding(10,3,0,3);

			t.setTypeface(Typeface.DEFAULT_BOLD);

			view = t;
		}
		else
		{
			// Positions 1 to newsCount map to news index position-1.
			if (position<=myNewsList.count())
			{
				ENews tNews = myNewsList.itemList().get(position-1);
				
				view = ((LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.etuvnewsandeventstolistitem, null);
				((TextView)view.findViewById(R.id.text1)).setText(tNews.headline);
				// Items flagged isNew get a bold headline, and all others get normal weight.
				if(tNews.isNew)
					((TextView)view.findViewById(R.id.text1)).setTypeface(Typeface.DEFAULT_BOLD);
				else
					((TextView)view.findViewById(R.id.text1)).setTypeface(Typeface.DEFAULT);
				((TextView)view.findViewById(R.id.text2)).setText(tNews.location+", "+DateFormat.format("dd.MM.yyyy", tNews.date));
				view.setPadding(10,3,0,3);
			}
			else if(position>myNewsList.count())
			{
				// Events start two rows after the last news item, one row for each header: with 3
				// news, position 5 gives event index 0.
				EEvent tEvent = myEventList.itemList().get(position-2-myNewsList.count());
				
				view = ((LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.etuvnewsandeventstolistitem, null);
				((TextView)view.findViewById(R.id.text1)).setText(tEvent.headline);
				if(tEvent.isNew)
					((TextView)view.findViewById(R.id.text1)).setTypeface(Typeface.DEFAULT_BOLD);
				else
					((TextView)view.findViewById(R.id.text1)).setTypeface(Typeface.DEFAULT);
				((TextView)view.findViewById(R.id.text2)).setText(tEvent.location+", "+DateFormat.format("dd.MM.yyyy", tEvent.startDate)+" - "+DateFormat.format("dd.MM.yyyy", tEvent.endDate));
				view.setPadding(10,3,0,3);
			}
		}
		return view;
	}
	
	/**
	 * Returns "N," or "E," followed by the server id, or null for a header row at myNewsList.count()+1.
	 */
	public String getNewsOrEventServerid(int aPosition)
	{
		String sReturn = null;
		
		// Uses the same mapping as getView: with 3 news, position 2 gives "N," plus the serverId
		// of news index 1, and position 6 gives "E," plus the serverId of event index 1.
		if (aPosition<=myNewsList.count())
		{
			ENews tNews = myNewsList.itemList().get(aPosition-1);
			
			sReturn = "N,"+tNews.serverId;
		}
		if(aPosition>myNewsList.count()+1)
		{
			EEvent tEvent = myEventList.itemList().get(aPosition-2-myNewsList.count());
			
			sReturn = "E,"+tEvent.serverId;
		}
		
		return sReturn;
	}
}
