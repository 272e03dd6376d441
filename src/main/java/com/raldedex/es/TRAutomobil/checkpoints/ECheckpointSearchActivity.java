/*
 * Lets the user enter a postcode and/or city, geocodes it off the main thread, and lists
 * checkpoints or expert offices within a chosen radius of that point. On creation it registers
 * with the shared updater and starts a checkpoint sync when the database is empty or the last
 * successful sync is missing or over a day old. The finish callback stores the sync time and
 * reloads the vehicle categories. Results go into distance-keyed maps that are handed to the
 * result activity in the intent.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.es.TRAutomobil.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ECheckpointSearchActivity extends Activity implements ECheckpointUpdater.ECheckpointUpdaterNotifier,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Preferences file and key holding the time, in milliseconds since the epoch, of the last
	 * successful checkpoint sync.
	 */
	private static final String ourPrefName = "checkpointPrefs";
	private static final String ourLastUpdateKey = "lastUpdate";

	/**
	 * Categories in spinner order: entry i backs spinner position i + 1, because position 0 is the
	 * "please choose" prompt, which means no category.
	 */
	private ECheckpointCategoryList myCategoryList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.echeckpointsearch);

		updateVehicleSpinner();
		RadioGroup tTypeGroup = (RadioGroup) findViewById(R.id.myTypeRadioGroup);
		if (tTypeGroup != null) {
			tTypeGroup.setOnCheckedChangeListener(this);
		}

		Button tSearchButton = (Button) findViewById(R.id.mySearchButton);
		if (tSearchButton != null) {
			tSearchButton.setOnClickListener(this);
			// Sets the button to half the screen width after 40 pixels are taken off, e.g. a
			// 480-pixel display gives 220.
			tSearchButton.setWidth((getWindowManager().getDefaultDisplay().getWidth() - 40) / 2);
		}

		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(this);
		tUpdater.addNotifier(this);
		// When a sync is already running, only the progress state is shown and no second sync is
		// started.
		if (tUpdater.isUpdating()) {
			updateSyncState(true);
		} else {
			boolean bUpdate = false;
			// Loads with category 0, the same argument the search passes when no vehicle type is
			// picked; if nothing comes back, a sync is forced.
			ECheckpointList tCheckpoints = ECheckpointDatabase.instance(this).allCheckpoints(0);
			if (tCheckpoints.count() == 0) {
				bUpdate = true;
			} else {
				SharedPreferences tPrefs = getSharedPreferences(ourPrefName, MODE_PRIVATE);
				long nLastUpdate = tPrefs.getLong(ourLastUpdateKey, 0);
				Date tNow = new Date();
				if (nLastUpdate == 0) {
					bUpdate = true;
				} else {
					long nDiff = tNow.getTime() - nLastUpdate;
					// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which is below
					// Integer.MAX_VALUE, so the int product does not overflow. A clock set back
					// makes nDiff negative, and no sync starts.
					if (nDiff > 24 * 60 * 60 * 1000) {
						bUpdate = true;
					}
				}
			}
			if (bUpdate) {
				updateSyncState(true);
				tUpdater.startUpdate();
			}
		}

		Spinner tRadiusSpinner = (Spinner) findViewById(R.id.myRadiusSpinner);
		if (tRadiusSpinner != null) {
			tRadiusSpinner.setSelection(2);
		}

		// Callers can pass the boolean extra UseAlternateText to swap the search label; picking a
		// radio button later replaces that text in onCheckedChanged.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("UseAlternateText", false)) {
			TextView tSearchLabel = (TextView) findViewById(R.id.mySearchLabel);
			if (tSearchLabel != null) {
				tSearchLabel.setText(R.string.label_checkpoint_search_alternate);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(this);
		tUpdater.removeNotifier(this);
	}

	protected void updateVehicleSpinner() {
		Spinner tVehicleTypeSpinner = (Spinner) findViewById(R.id.myVehicleTypeSpinner);
		if (tVehicleTypeSpinner != null) {
			// Reloading the categories here keeps myCategoryList in step with the adapter
			// positions that onPostExecute reads.
			myCategoryList = ECheckpointDatabase.instance(this).allCategories();
			List<String> tItems = new ArrayList<String>();
			tItems.add(getResources().getString(R.string.label_please_choose));
			for (ECheckpointCategory tCategory : myCategoryList.itemList()) {
				tItems.add(tCategory.name);
			}
			ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tItems);
			tAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tVehicleTypeSpinner.setAdapter(tAdapter);
		}
	}

	protected void updateSyncState(boolean aSynching) {
		Button tSearchButton = (Button) findViewById(R.id.mySearchButton);
		if (tSearchButton != null) {
			tSearchButton.setVisibility(aSynching ? View.INVISIBLE : View.VISIBLE);
		}
		ProgressBar tProgress = (ProgressBar) findViewById(R.id.myProgress);
		if (tProgress != null) {
			tProgress.setVisibility(aSynching ? View.VISIBLE : View.INVISIBLE);
		}
		TextView tProgressView = (TextView) findViewById(R.id.myProgressView);
		if (tProgressView != null) {
			tProgressView.setVisibility(aSynching ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Same as updateSyncState, except the progress text stays hidden, because only a sync shows
	 * it.
	 */
	protected void updateSearchState(boolean aSearching) {
		Button tSearchButton = (Button) findViewById(R.id.mySearchButton);
		if (tSearchButton != null) {
			tSearchButton.setVisibility(aSearching ? View.INVISIBLE : View.VISIBLE);
		}
		ProgressBar tProgress = (ProgressBar) findViewById(R.id.myProgress);
		if (tProgress != null) {
			tProgress.setVisibility(aSearching ? View.VISIBLE : View.INVISIBLE);
		}
		TextView tProgressView = (TextView) findViewById(R.id.myProgressView);
		if (tProgressView != null) {
			tProgressView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCheckpointUpdateFinished() {
		updateSyncState(false);
		updateVehicleSpinner();
		// Only a successful sync records the time; after a failure the stored time is unchanged,
		// so the next onCreate checks again.
		SharedPreferences tPrefs = getSharedPreferences(ourPrefName, MODE_PRIVATE);
		Date tNow = new Date();
		long nDate = tNow.getTime();
		tPrefs.edit().putLong(ourLastUpdateKey, nDate).commit();
	}

	@Override
	public void onCheckpointUpdateFailed() {
		updateSyncState(false);
		AlertDialog.Builder tBuilder = new AlertDialog.Builder(this);
		tBuilder.setTitle(R.string.label_error);
		tBuilder.setMessage(R.string.label_checkpoint_update_error);
		tBuilder.setPositiveButton(R.string.label_error_close, null);
		tBuilder.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The vehicle type label and spinner apply only to checkpoint searches, so they are hidden
		// for the other radio choice.
		boolean bIsCheckPoint = (checkedId == R.id.myCheckpointRadio);
		TextView tTextView = (TextView) findViewById(R.id.myVehicleTypeView);
		Spinner tSpinner = (Spinner) findViewById(R.id.myVehicleTypeSpinner);
		TextView tInfoTextView = (TextView) findViewById(R.id.mySearchLabel);
		if (tTextView != null) {
			tTextView.setVisibility(bIsCheckPoint ? View.VISIBLE : View.INVISIBLE);
		}
		if (tSpinner != null) {
			tSpinner.setVisibility(bIsCheckPoint ? View.VISIBLE : View.INVISIBLE);
		}
		if (tInfoTextView != null) {
			tInfoTextView.setText(bIsCheckPoint ? R.string.label_checkpoint_search
					: R.string.label_expert_search);
		}
	}

	@Override
	public void onClick(View aView) {
		if (aView.getId() == R.id.mySearchButton) {
			EditText tZipEdit = (EditText) findViewById(R.id.myZipEdit);
			EditText tCityEdit = (EditText) findViewById(R.id.myCityEdit);
			// Stays null unless at least one field has non-blank text; with both, the result is
			// "zip, city", e.g. "10115" and "Berlin" give "10115, Berlin".
			String sAddress = null;
			if (tZipEdit != null) {
				String sZip = tZipEdit.getText().toString().trim();
				if (sZip.length() > 0) {
					sAddress = sZip;
				}
			}
			if (tCityEdit != null) {
				String sCity = tCityEdit.getText().toString().trim();
				if (sCity.length() > 0) {
					if (sAddress != null) {
						sAddress += ", " + sCity;
					} else {
						sAddress = sCity;
					}
				}
			}
			if (sAddress != null) {
				// Hides the button before the task runs, so no second search can start until
				// onPostExecute shows it again.
				updateSearchState(true);
				new ECheckpointSearchGetLocationTask().execute(sAddress);
			} else {
				Toast tToast = Toast.makeText(this, R.string.toast_checkpoint_no_data,
						Toast.LENGTH_LONG);
				tToast.show();
			}
		}
	}

	/**
	 * Geocodes the typed address on a background thread, then on the UI thread filters the chosen
	 * data set by distance and opens the result screen.
	 */
	private class ECheckpointSearchGetLocationTask extends AsyncTask<String, Void, Location> {

		@Override
		protected Location doInBackground(String... params) {
			Location tLocation = null;
			// With no parameter, or when no lookup yields an address, null is returned and
			// onPostExecute shows the not-found toast.
			if (params.length >= 1) {
				Geocoder tGeocoder = new Geocoder(ECheckpointSearchActivity.this);
				String sAddress = params[0];
				try {
					// Asks the platform geocoder for one match; the same query is repeated up to
					// twice more while it yields nothing, and only the first address's coordinates
					// are kept.
					List<Address> tAddressList = tGeocoder.getFromLocationName(sAddress, 1);
					if (tAddressList != null && tAddressList.size() > 0) {
						Address tAddress = tAddressList.get(0);
						tLocation = new Location("CheckpointSearch");
						tLocation.setLatitude(tAddress.getLatitude());
						tLocation.setLongitude(tAddress.getLongitude());
					} else {
						tAddressList = tGeocoder.getFromLocationName(sAddress, 1);
						if (tAddressList != null && tAddressList.size() > 0) {
							Address tAddress = tAddressList.get(0);
							tLocation = new Location("CheckpointSearch");
							tLocation.setLatitude(tAddress.getLatitude());
							tLocation.setLongitude(tAddress.getLongitude());
						} else {
							tAddressList = tGeocoder.getFromLocationName(sAddress, 1);
							if (tAddressList != null && tAddressList.size() > 0) {
								Address tAddress = tAddressList.get(0);
								tLocation = new Location("CheckpointSearch");
								tLocation.setLatitude(tAddress.getLatitude());
								tLocation.setLongitude(tAddress.getLongitude());
							}
						}
					}
				} catch (IOException e) {
					// An IOException from the geocoder ends the lookup with a null result instead
					// of an exception.
					e.printStackTrace();
				}
			}
			return tLocation;
		}

		@Override
		protected void onPostExecute(Location result) {
			if (result == null) {
				Toast tToast = Toast.makeText(ECheckpointSearchActivity.this,
						R.string.toast_checkpoint_location_not_found, Toast.LENGTH_LONG);
				tToast.show();
				updateSearchState(false);
			} else {
				Spinner tTypeSpinner = (Spinner) findViewById(R.id.myVehicleTypeSpinner);
				Spinner tRadiusSpinner = (Spinner) findViewById(R.id.myRadiusSpinner);
				RadioGroup tRadioGroup = (RadioGroup) findViewById(R.id.myTypeRadioGroup);
				boolean bSearchCheckpoint = true;
				if (tRadioGroup != null) {
					bSearchCheckpoint = (tRadioGroup.getCheckedRadioButtonId() == R.id.myCheckpointRadio);
				}
				// Radius in metres; it stays 5000 when the spinner is absent or its position lies
				// beyond the radius array.
				float nRadius = 5000;
				long nCategory = 0;
				Intent tIntent = new Intent(ECheckpointSearchActivity.this,
						ECheckpointSearchResultActivity.class);
				if (tTypeSpinner != null) {
					int nTypeIndex = tTypeSpinner.getSelectedItemPosition();
					if (nTypeIndex > 0) {
						// Spinner position minus one because of the prompt at position 0; e.g.
						// position 3 picks myCategoryList entry 2.
						nCategory = myCategoryList.itemList().get(nTypeIndex - 1).serverId;
					}
					// Only put when the type spinner exists; the result activity forwards it to
					// the details screen.
					tIntent.putExtra("Category_serverId", nCategory);
				}
				if (tRadiusSpinner != null) {
					int nIndex = tRadiusSpinner.getSelectedItemPosition();
					int[] tRadius = getResources().getIntArray(R.array.radius_values);
					if (nIndex < tRadius.length) {
						// The array values are kilometres, converted to metres to match
						// distanceBetween's results, e.g. 10 becomes 10000.
						nRadius = tRadius[nIndex] * 1000;
					}
				}
				if (bSearchCheckpoint) {
					ECheckpointList tList = ECheckpointDatabase.instance(
							ECheckpointSearchActivity.this).allCheckpoints(nCategory);
					ECheckpointSearchResult tResult = new ECheckpointSearchResult();
					for (ECheckpoint tCheckpoint : tList.itemList()) {
						float[] nDistance = new float[1];
						// distanceBetween writes the distance in metres into nDistance[0]; points
						// farther than nRadius are skipped.
						Location.distanceBetween(result.getLatitude(), result.getLongitude(),
								tCheckpoint.latitude, tCheckpoint.longitude, nDistance);
						if (nDistance[0] > nRadius) {
							continue;
						}
						// Keyed by distance, so results sort nearest first; an entry at exactly
						// the same float distance goes just behind the earlier one.
						while (tResult.map.containsKey(nDistance[0])) nDistance[0] = Math.nextUp(nDistance[0]);
						tResult.map.put(nDistance[0], tCheckpoint);
					}
					tIntent.putExtra("CheckpointResult", tResult);
				} else {
					// Expert offices are filtered by distance only; the chosen vehicle category
					// does not apply to them.
					List<EExpertOffice> tList = EExpertOfficeDatabase.instance(
							ECheckpointSearchActivity.this).allExpertOffices();
					EExpertOfficeSearchResult tResult = new EExpertOfficeSearchResult();
					for (EExpertOffice tOffice : tList) {
						float[] nDistance = new float[1];
						Location.distanceBetween(result.getLatitude(), result.getLongitude(),
								tOffice.latitude, tOffice.longitude, nDistance);
						if (nDistance[0] > nRadius) {
							continue;
						}
						while (tResult.map.containsKey(nDistance[0])) nDistance[0] = Math.nextUp(nDistance[0]);
						tResult.map.put(nDistance[0], tOffice);
					}
					// Only one of the two result extras is set, and the result activity tells the
					// kind of search by which one is present.
					tIntent.putExtra("ExpertOfficeResult", tResult);
				}
				startActivity(tIntent);
				updateSearchState(false);
			}
		}

	}

}
