/*
 * Supplies the five main-menu cells. Each getView call inflates a fresh item view and sets the
 * label and icon for its position. For positions 0 and 2 it also sets a badge with the number of
 * unread news and events in categories "1" and "2". The count is read from ENewsAndEventsDatabase
 * each time a cell is built, which is why the menu activity replaces the adapter on resume.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EMainMenuAdapter extends BaseAdapter {
	private Context myContext = null;
	
	public EMainMenuAdapter(Context aContext) {
		super();
		myContext = aContext;
	}
	
	/**
	 * Fixed at five to match the five cases in getView and in the menu click listener.
	 */
	@Override
	public int getCount() {		
		return 5;
	}

	/**
	 * Items carry no data, because the click listener works from the position alone, so getItem
	 * and getItemId return fixed values.
	 */
	@Override
	public Object getItem(int aPosition) {
		return null;
	}

	@Override
	public long getItemId(int aPosition) {
		return 0;
	}

	@Override
	public View getView(final int aPosition, View aConvertView, ViewGroup aParent) {
		LayoutInflater tInflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tView = tInflater.inflate(R.layout.emainmenuitem, aParent, false);
		TextView tText = (TextView)tView.findViewById(R.id.myMenuItemText);
		TextView tText2 = (TextView)tView.findViewById(R.id.myMenuNewsCount);
		tText.setGravity(Gravity.CENTER);
		tText.setTextSize(11);
		tText.setLines(2);
		Drawable tImage = null;
		switch (aPosition) {
		case 0:
			{
				tText.setText(R.string.menu_news_and_events);
				tImage = myContext.getResources().getDrawable(R.drawable.events_menu);
				tText2.setText(getCountNewsAndEvent("1"));
				// The badge is hidden when nothing is unread. getCountNewsAndEvent returns a
				// decimal string, so zero is exactly "0".
				if(tText2.getText().equals("0"))
					tText2.setVisibility(View.GONE);
				break;
			}
		case 1:
			{
				tText.setText(R.string.menu_near_you);
				tImage = myContext.getResources().getDrawable(R.drawable.fsp_naehe_menu);
				tText2.setVisibility(View.GONE);
				break;
			}
		case 2:
			{
				tText.setText(R.string.menu_about);
				tImage = myContext.getResources().getDrawable(R.drawable.tuning_menu);
				tText2.setText(getCountNewsAndEvent("2"));
				if(tText2.getText().equals("0"))
					tText2.setVisibility(View.GONE);
				break;
			}
		case 3:
			{
				tText.setText(R.string.menu_infos);
				tImage = myContext.getResources().getDrawable(R.drawable.nuetzliches_menu);
				tText2.setVisibility(View.GONE);
				break;
			}
		case 4:
		{
			tText.setText(R.string.menu_city_previa);
			tImage = myContext.getResources().getDrawable(R.drawable.clock_menu);
			tText2.setVisibility(View.GONE);
			break;
		}
		}
		if (tImage != null) {
			// On narrow grids the icon shrinks to a third of the parent width minus 10. For
			// example, a 240-pixel parent gives 240/3 - 10 = 70-pixel icons. Otherwise the icon is
			// fixed at 90 by 90.
			if (aParent.getWidth() < 300) {
				int nSize = (aParent.getWidth() / 3) - 10;
				tImage.setBounds(0, 0, nSize, nSize);
			} else {
				tImage.setBounds(0, 0, 90, 90);
			}
			// setCompoundDrawables uses the bounds already set on the drawable, which is why
			// setBounds runs first. The icon is placed above the text.
			tText.setCompoundDrawables(null, tImage, null, null);
		}
		return tView;
	}

	// Counts the unread news and events of the given category
	private String getCountNewsAndEvent(String aCategory) {
		// Sums the isNew flags over both the news and the events of the category. For example, two
		// new news and one new event give "3".
		ENewsAndEventsDatabase tDatabase = ENewsAndEventsDatabase.instance(myContext);
		int count = 0;
		ENewsList tNewsList = tDatabase.allNews(aCategory);
		ArrayList<ENews> tNewsItems = tNewsList.itemList();
		for (int i = 0; i < tNewsItems.size(); i++) {
			if (tNewsItems.get(i).isNew) {
				count++;
			}
		}
		EEventList tEventList = tDatabase.allEvents(aCategory);
		ArrayList<EEvent> tEventItems = tEventList.itemList();
		for (int i = 0; i < tEventItems.size(); i++) {
			if (tEventItems.get(i).isNew) {
				count++;
			}
		}

		return count + "";
	}
}
