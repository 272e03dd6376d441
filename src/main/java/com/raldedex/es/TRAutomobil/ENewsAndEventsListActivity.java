/*
 * Shows either the stored news or the stored events in one list, switched by a radio group, and
 * lets the user start a refresh and open an item in the detail activity. Rows are read from
 * ENewsAndEventsDatabase into one of two list fields, and the inner adapter reads whichever field
 * is set. The activity registers itself with the ENewsAndEventsUpdater instance in onCreate and
 * unregisters in onDestroy; while an update runs, the progress bar replaces the refresh button,
 * and either finish callback restores them and reloads the list for the checked radio button.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ENewsAndEventsListActivity extends Activity 
		implements AdapterView.OnItemClickListener, ENewsAndEventsUpdater.ENewsAndEventsUpdaterNotifier, View.OnClickListener {

	/**
	 * At most one of these two fields is non-null: showNews and showEvents each set one and clear
	 * the other, and that choice alone decides what the adapter shows.
	 */
	private ENewsList myNewsList = null;
	private EEventList myEventList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enewsandeventslist);
		ListView tListView = (ListView)findViewById(R.id.myListView);
		if (tListView != null) {
			tListView.setOnItemClickListener(this);
		}
		RadioGroup tRadioGroup = (RadioGroup)findViewById(R.id.myRadioGroup);
		if (tRadioGroup != null) {
			tRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.myNewsRadio: {
						showNews();
						break;
					}
					case R.id.myEventsRadio: {
						showEvents();
						break;
					}
					}
				}
			});
		}
		ENewsAndEventsUpdater tUpdater = ENewsAndEventsUpdater.instance(this);
		tUpdater.addNotifier(this);
		// While an update is already running, the list is left empty; it is filled by the finish
		// or fail callback instead of being loaded now and reloaded moments later.
		if (ENewsAndEventsUpdater.isUpdating()) {
			ProgressBar tBar = (ProgressBar)findViewById(R.id.myUpdateProgress);
			if (tBar != null) {
				tBar.setVisibility(View.VISIBLE);
			}
			Button tButton = (Button)findViewById(R.id.myRefreshButton);
			if (tButton != null) {
				tButton.setVisibility(View.INVISIBLE);
			}
		} else {
			showNews();
		}
		Button tRefreshButton = (Button)findViewById(R.id.myRefreshButton);
		if (tRefreshButton != null) {
			tRefreshButton.setOnClickListener(this);
		}
	}

	/**
	 * Reloads whichever list was last shown each time the activity returns to the front. Right
	 * after onCreate this queries the news a second time; if neither field is set yet because an
	 * update was running, nothing is loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (myNewsList != null) {
			showNews();
		} else if (myEventList != null) {
			showEvents();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters so the updater no longer calls back into this destroyed activity.
		super.onDestroy();
		ENewsAndEventsUpdater tUpdater = ENewsAndEventsUpdater.instance(this);
		tUpdater.removeNotifier(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.enewsandeventlistmenu, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean tConsumed = false;

		if (item.getItemId() == R.id.myMenuRefresh) {
			    refreshNewsAndEvents();
		    	tConsumed = true;
		} else {
			tConsumed = super.onOptionsItemSelected(item);
		}
		return tConsumed;
	}

	/**
	 * Called before the menu is shown, so the refresh entry is greyed out exactly while an update
	 * runs.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem tItem = menu.findItem(R.id.myMenuRefresh);
		if (tItem != null) {
			tItem.setEnabled(!ENewsAndEventsUpdater.isUpdating());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	protected void showNews() {
		ENewsAndEventsDatabase tDb = ENewsAndEventsDatabase.instance(this);
		ListView tListView = (ListView)findViewById(R.id.myListView);
		if (tListView != null) {
			// A new adapter is set on every call, so the list view rereads count and rows from the
			// freshly queried data.
			myNewsList = tDb.allNews("1");
			myEventList = null;
			tListView.setAdapter(new ENewsAndEventsListAdapter());
		}
	}
	
	protected void showEvents() {
		ENewsAndEventsDatabase tDb = ENewsAndEventsDatabase.instance(this);
		ListView tListView = (ListView)findViewById(R.id.myListView);
		if (tListView != null) {
			myNewsList = null;
			myEventList = tDb.allEvents("1");
			tListView.setAdapter(new ENewsAndEventsListAdapter());
		}
	}
	
	/**
	 * The isUpdating check keeps a second tap on the button or menu from starting another update
	 * while one is in progress.
	 */
	protected void refreshNewsAndEvents() {
		if (!ENewsAndEventsUpdater.isUpdating()) {
			ProgressBar tBar = (ProgressBar)findViewById(R.id.myUpdateProgress);
			if (tBar != null) {
				tBar.setVisibility(View.VISIBLE);
			}
			Button tButton = (Button)findViewById(R.id.myRefreshButton);
			if (tButton != null) {
				tButton.setVisibility(View.INVISIBLE);
			}
			ENewsAndEventsUpdater.instance(this)
				.execute();
		}
}
	
	/**
	 * aId is the value from the adapter's getItemId, a serverId, so the lookup and the extra use
	 * that id. The detail screen opens only when the record is still found. The type is chosen by
	 * the checked radio button, not by which list field is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
		ENewsAndEventsDatabase tDb = ENewsAndEventsDatabase.instance(this);
		Log.d("N&E", "Click " + aPosition + " (" + aId + ")");
		RadioGroup tRadioGroup = (RadioGroup)findViewById(R.id.myRadioGroup);
		if (tRadioGroup != null) {
			if (tRadioGroup.getCheckedRadioButtonId() == R.id.myNewsRadio) {
				ENews tNews = tDb.newsById(aId);
				if (tNews != null) {
					Intent tIntent = new Intent(this, ENewsAndEventsViewActivity.class);
					tIntent.putExtra("newsId", aId);
					startActivity(tIntent);
				}
			} else {
				EEvent tEvent= tDb.eventById(aId);
				if (tEvent != null) {
					Intent tIntent = new Intent(this, ENewsAndEventsViewActivity.class);
					tIntent.putExtra("eventId", aId);
					startActivity(tIntent);
				}
			}
		}
	}

	/**
	 * All methods read the outer activity's two list fields at call time instead of holding their
	 * own copy, so the adapter follows whatever list is set.
	 */
	class ENewsAndEventsListAdapter extends BaseAdapter {
		
		public ENewsAndEventsListAdapter() {
		}
		
		@Override
		public int getCount() {
			return (myNewsList != null ? myNewsList.count() : myEventList != null ? myEventList.count() : 0);
		}

		@Override
		public Object getItem(int aPosition) {
			return (myNewsList != null && myNewsList.count() > aPosition ? myNewsList.itemList().get(aPosition) :
						myEventList != null && myEventList.count() > aPosition ? myEventList.itemList().get(aPosition) : null);
		}

		/**
		 * Returns the item's serverId instead of the position; an out-of-range position or an
		 * empty state yields 0.
		 */
		@Override
		public long getItemId(int aPosition) {
			return (myNewsList != null && myNewsList.count() > aPosition ? myNewsList.itemList().get(aPosition).serverId :
						myEventList != null && myEventList.count() > aPosition ? myEventList.itemList().get(aPosition).serverId : 0);
		}

		@Override
		public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
			LayoutInflater tInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View tRow =  aConvertView;
			// A recycled row is reused only if it still has both text views; otherwise a fresh row
			// is inflated so the lookups below find text1 and text2.
			if (tRow == null || tRow.findViewById(R.id.text1) == null || tRow.findViewById(R.id.text2) == null) {
				tRow = tInflater.inflate(R.layout.etuvnewsandeventstolistitem, aParent, false);
			}
			TextView tHeadlineText = (TextView)tRow.findViewById(R.id.text1);
			TextView tDateText = (TextView)tRow.findViewById(R.id.text2);
			if (tHeadlineText != null) {
				if (myNewsList != null && myNewsList.count() > aPosition) {
					tHeadlineText.setText(myNewsList.itemList().get(aPosition).headline);
					tHeadlineText.setTypeface(myNewsList.itemList().get(aPosition).isNew ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				} else if (myEventList != null && myEventList.count() > aPosition) {
					tHeadlineText.setText(myEventList.itemList().get(aPosition).headline);
					tHeadlineText.setTypeface(myEventList.itemList().get(aPosition).isNew ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				}
			}
			if (tDateText != null) {
				if (myNewsList != null && myNewsList.count() > aPosition) {
					ENews tNews = myNewsList.itemList().get(aPosition);
					// Joins location and date with ", ", leaving out empty parts: a blank location
					// gives only the date, and a date of 0 or less gives only the location. The
					// date is read as milliseconds since the epoch and formatted as dd.MM.yyyy in
					// the default time zone.
					String sDate = "";
					if (tNews.location != null && tNews.location.length() > 0) {
						sDate += tNews.location;
					}
					if (tNews.date > 0) {
						if (sDate.length() > 0) {
							sDate += ", ";
						}
						Date tDate = new Date(tNews.date);
						SimpleDateFormat tDateFormat = new SimpleDateFormat("dd.MM.yyyy");
						sDate += tDateFormat.format(tDate);
					}
					tDateText.setText(sDate);
				} else if (myEventList != null && myEventList.count() > aPosition) {
					EEvent tEvent = myEventList.itemList().get(aPosition);
					String sDate = "";
					if (tEvent.location != null && tEvent.location.length() > 0) {
						sDate += tEvent.location;
					}
					// The end date is appended as " - dd.MM.yyyy" only when a start date is
					// present, so an event with start 0 shows its location alone even if endDate
					// is set.
					if (tEvent.startDate > 0) {
						if (sDate.length() > 0) {
							sDate += ", ";
						}
						SimpleDateFormat tDateFormat = new SimpleDateFormat("dd.MM.yyyy");
						sDate += tDateFormat.format(new Date(tEvent.startDate));
						if (tEvent.endDate > 0) {
							sDate += " - " + tDateFormat.format(new Date(tEvent.endDate));
						}
					}
					tDateText.setText(sDate);
				}
			}
			return tRow;
		}
		
	}

	/**
	 * Uses the checked radio button, not the list fields, so after an update started from
	 * onCreate, where neither field is set, the list still fills.
	 */
	protected void updateListView() {
		RadioGroup tRadioGroup = (RadioGroup)findViewById(R.id.myRadioGroup);
		if (tRadioGroup != null) {
			if (tRadioGroup.getCheckedRadioButtonId() == R.id.myNewsRadio) {
				showNews();
			} else {
				showEvents();
			}
		}
	}
	
	/**
	 * Success and failure both hide the progress bar, bring back the refresh button and reload the
	 * current list, so a failed update shows whatever rows are still stored.
	 */
	@Override
	public void onNewsAndEventsUpdateFinished() {
		ProgressBar tBar = (ProgressBar)findViewById(R.id.myUpdateProgress);
		if (tBar != null) {
			tBar.setVisibility(View.INVISIBLE);
		}
		Button tButton = (Button)findViewById(R.id.myRefreshButton);
		if (tButton != null) {
			tButton.setVisibility(View.VISIBLE);
		}
		updateListView();
	}

	@Override
	public void onNewsAndEventsUpdateFailed() {
		ProgressBar tBar = (ProgressBar)findViewById(R.id.myUpdateProgress);
		if (tBar != null) {
			tBar.setVisibility(View.INVISIBLE);
		}
		Button tButton = (Button)findViewById(R.id.myRefreshButton);
		if (tButton != null) {
			tButton.setVisibility(View.VISIBLE);
		}
		updateListView();
	}

	@Override
	public void onClick(View aView) {
		if (aView.getId() == R.id.myRefreshButton) {
			refreshNewsAndEvents();
		}
	}

}
