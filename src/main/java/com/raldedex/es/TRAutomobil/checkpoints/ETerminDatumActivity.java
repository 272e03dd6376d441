/*
 * Lets the user pick a day on a calendar and then a time from a list, and returns both as date and
 * time extras with RESULT_OK. On a month change it asks ECheckpointUpdater for that month's free
 * days, unless myDisabledDaysMap already holds the month. The answer arrives in
 * onCheckpointTerminDatumFinished, which disables every other day. Tapping a day requests its free
 * times, which arrive in onCheckpointTerminTimeFinished and fill the list. One shared progress
 * dialog is shown before each request and dismissed by the callbacks, and the notifier registered
 * in onCreate is removed in onDestroy.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldroid.CaldroidFragment;
import com.caldroid.CaldroidListener;
import com.raldedex.es.TRAutomobil.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ETerminDatumActivity extends FragmentActivity implements ECheckpointUpdater.ECheckpointTerminDatumNotifier {
	private ECheckpointUpdater myUpdater;
	private CaldroidFragment caldroidFragment;
	private long myCheckpointId;
	private long vehicleType;
	private long vehicleTypeService;
	/**
	 * Caches disabled day strings under a year plus two-digit month key, filled by
	 * onCheckpointTerminDatumFinished and read by onChangeMonth.
	 */
	private HashMap<String, ArrayList<String>> myDisabledDaysMap;
	private ProgressDialog myProgressDialog = null;
	/**
	 * Set when a day is tapped and formatted into the result when a time is chosen.
	 */
	private Date mySelectedDate = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etermindatum);

		myDisabledDaysMap = new HashMap<String, ArrayList<String>>();
		myUpdater = ECheckpointUpdater.instance(this);
		myUpdater.addTerminDatumNotifier(this);
		
		myCheckpointId = getIntent().getLongExtra("checkpointid", 0);
		vehicleType = getIntent().getLongExtra("VehicleType", 0);
		vehicleTypeService = getIntent().getLongExtra("VehicleTypeService", 0);

		caldroidFragment = new CaldroidFragment();
		Bundle tArgs = new Bundle();
		// Weeks start on Sunday, and setMinDate with the current time blocks every earlier day.
		tArgs.putInt("startDayOfWeek", GregorianCalendar.SUNDAY);
		caldroidFragment.setArguments(tArgs);
		caldroidFragment.setMinDate(new Date());
		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// Zeiten für aktuell selektierten Tag holen
				if (myProgressDialog == null) 
					myProgressDialog = new ProgressDialog(ETerminDatumActivity.this);
				
				myProgressDialog.setMessage(getResources().getString(R.string.progress_VacancyTime));
				myProgressDialog.show();
				caldroidFragment.setSelectedDates(date, date);
				caldroidFragment.refreshView();
				
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
				// The day is sent in yyyy-MM-dd form, the same form the callbacks work with.
				myUpdater.fetchTime("" + myCheckpointId, "" + vehicleType, "" + vehicleTypeService, s.format(date));
				mySelectedDate = date;
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Arraylist für Monat aus HashMap holen (mit key "YYYY-MM")
				if (myDisabledDaysMap.containsKey(year+"-"+(month<10?"0":"")+month)) {
					caldroidFragment.setDisableDatesFromString(myDisabledDaysMap.get(year+"-"+(month<10?"0":"")+month));
					caldroidFragment.refreshView();
				}
				else {
					// Arraylist von Server für Monat im HashMap speichern
					if (myProgressDialog == null) 
						myProgressDialog = new ProgressDialog(ETerminDatumActivity.this);

					myProgressDialog.setMessage(getResources().getString(R.string.progress_VacancyData));
					myProgressDialog.show();
					// Unlike the cache key, the month goes to fetchDatum without padding.
					myUpdater.fetchDatum(""+myCheckpointId, ""+vehicleType, ""+vehicleTypeService, ""+month, ""+year);
				}
			}
		};
		caldroidFragment.setCaldroidListener(listener);

		//CalldroidFragment im FrameLayout anzeigen
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendarview, caldroidFragment);
		t.commit();
		
		ListView tTimeList = (ListView) findViewById(R.id.calendarlist);  
		tTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String time = ((TextView) view).getText().toString();
				Intent i = new Intent();
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
				i.putExtra("date", s.format(mySelectedDate));
				i.putExtra("time", time);
				setResult(RESULT_OK, i);
				finish();
			}
			
		});
	}

	@Override
	public void onCheckpointTerminDatumFinished(ArrayList<String> aList) {
		// An empty answer only closes the dialog, so the month stays uncached and is requested
		// again the next time it is shown.
		if (aList.size() == 0 || "".equals(aList.get(0))) {
			myProgressDialog.dismiss();
			return;
		}
		// Year and month come from the first entry's yyyy-MM-dd text; the other entries are
		// treated as being in the same month.
		String year = aList.get(0).substring(0, 4);
		String month = aList.get(0).substring(5, 7);
		ArrayList<String> a = new ArrayList<String>();
		GregorianCalendar g = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month)-1, 1);
		// Builds the complement of the free days. For a 30-day month with days 5, 12 and 20 free,
		// the other 27 days are disabled. getActualMaximum gives the true month length, including
		// 29 in leap-year Februaries.
		for (short k = 1; k<=g.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);k++) {
			String date = year+"-"+month+"-"+(k<10?"0":"")+k;
			if (!aList.contains(date))
				a.add(year+"-"+month+"-"+(k<10?"0":"")+k);
		}
		
		caldroidFragment.setDisableDatesFromString(a);
		caldroidFragment.refreshView();
		// Stored under the same key format that onChangeMonth looks up.
		myDisabledDaysMap.put(year+"-"+month, a);
		
		myProgressDialog.dismiss();
	}

	@Override
	public void onCheckpointTerminTimeFinished(ArrayList<String> aList) {
		// Daten an Listadapter der Listview übergeben
		((ListView) findViewById(R.id.calendarlist)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, aList));

		myProgressDialog.dismiss();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the updater from calling back into a destroyed activity.
		myUpdater.removeTerminDatumNotifier(this);
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_CANCELED with no extras, so the caller receives no date or time.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
