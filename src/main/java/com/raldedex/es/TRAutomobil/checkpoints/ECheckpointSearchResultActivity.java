/*
 * Shows the nearest-first result list passed in the intent, either checkpoints or expert offices,
 * and opens the details screen for a tapped row. The adapter reads whichever result is present,
 * checkpoints first, and maps each list position to the map's ascending iteration order, so row 0
 * is the closest hit.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldedex.es.TRAutomobil.R;

import java.text.DecimalFormat;
import java.util.Map;

public class ECheckpointSearchResultActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Formats metres divided by 1000 with one decimal, e.g. 1234 m gives "1.2 km", using the
	 * default locale's decimal separator.
	 */
	private static final DecimalFormat ourDecimalFormat = new DecimalFormat("0.0 km");

	private ECheckpointSearchResult myCheckpointResult = null;
	private EExpertOfficeSearchResult myExpertOfficeResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.echeckpointsearchresult);

		// Needs the launching intent to carry extras; the search screen sets only one of these two
		// keys, so the other comes back null.
		myCheckpointResult = (ECheckpointSearchResult) getIntent().getExtras().getParcelable(
				"CheckpointResult");
		myExpertOfficeResult = (EExpertOfficeSearchResult) getIntent().getExtras().getParcelable(
				"ExpertOfficeResult");

		ListView tListView = (ListView) findViewById(R.id.myListView);
		if (tListView != null) {
			tListView.setAdapter(new ECheckpointSearchResultAdapter());
			tListView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
		// The checkpoint result wins if both are present, matching the order of checks in the
		// adapter.
		if (myCheckpointResult != null) {
			ECheckpoint tCheckpoint = (ECheckpoint) aParent.getAdapter()
					.getItem(aPosition);
			if (tCheckpoint != null) {
				Intent tIntent = new Intent(this, ECheckpointDetailsActivity.class);
				tIntent.putExtra("checkpoint", tCheckpoint);
				// Passes on the category chosen in the search; Bundle.getLong returns 0 when the
				// key is absent.
				tIntent.putExtra("Category_serverId",
						getIntent().getExtras().getLong("Category_serverId"));
				startActivity(tIntent);
			}
		} else if (myExpertOfficeResult != null) {
			EExpertOffice tOffice = (EExpertOffice) aParent.getAdapter()
					.getItem(aPosition);
			if (tOffice != null) {
				Intent tIntent = new Intent(this, ECheckpointDetailsActivity.class);
				tIntent.putExtra("expertoffice", tOffice);
				startActivity(tIntent);
			}
		}
	}

	private class ECheckpointSearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (myCheckpointResult != null ? myCheckpointResult.map.size()
					: (myExpertOfficeResult != null ? myExpertOfficeResult.map.size() : 0));
		}

		@Override
		public Object getItem(int position) {
			// Copies the values to an array on each call and indexes it, so the position follows
			// ascending distance.
			return (myCheckpointResult != null ? myCheckpointResult.map.values().toArray()[position]
					: (myExpertOfficeResult != null ? myExpertOfficeResult.map.values().toArray()[position]
							: null));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			LayoutInflater tInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			TextView tTextView = (TextView) tInflater
					.inflate(R.layout.etuvlistitem, parent, false);
			if (myCheckpointResult != null) {
				// The entry at this position in key order supplies both the name and the distance
				// key, shown as "name (1.2 km)".
				Object tObject = myCheckpointResult.map.entrySet().toArray()[position];
				if (tObject instanceof Map.Entry<?, ?>) {
					Map.Entry<Float, ECheckpoint> tEntry = (Map.Entry<Float, ECheckpoint>) tObject;
					tTextView.setText(tEntry.getValue().name
							+ " ("
							+ ourDecimalFormat.format(tEntry.getKey() / 1000f)
							+ ")");
				}
			} else if (myExpertOfficeResult != null) {
				Object tObject = myExpertOfficeResult.map.entrySet().toArray()[position];
				if (tObject instanceof Map.Entry<?, ?>) {
					Map.Entry<Float, EExpertOffice> tEntry = (Map.Entry<Float, EExpertOffice>) tObject;
					tTextView.setText(tEntry.getValue().name
							+ " ("
							+ ourDecimalFormat.format(tEntry.getKey() / 1000f)
							+ ")");
				}
			}
			return tTextView;
		}

	}

}
