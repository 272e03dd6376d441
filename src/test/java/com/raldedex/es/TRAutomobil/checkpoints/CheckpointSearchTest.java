/*
 * Robolectric tests of the checkpoint search flow: the sync that fills the checkpoint database and
 * the vehicle-type spinner, search by zip or city with radius and type filters, the
 * distance-sorted result list, and the details screen with its route and booking intents. Each
 * test first calls TestSupport.start and keeps the returned folder in myData, so that edit can
 * rewrite the XML files there and change or break what the next fetch returns. Every such edit is
 * undone in a finally block, so the file gets its old text back even when an assertion fails. The
 * helpers open, search and openRow treat the search button turning visible again as the sign that
 * a sync or search has ended.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.raldedex.es.TRAutomobil.EMainMenuActivity;
import com.raldedex.es.TRAutomobil.R;
import com.raldedex.es.TRAutomobil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CheckpointSearchTest {

	/**
	 * Set by each test from TestSupport.start; edit resolves file names against it, so edit only
	 * works after start has run in that test.
	 */
	private File myData;

	/** Only creates the search screen (a sync it starts is still running), or shows it and waits for its search button. */
	private static Activity open(boolean bWait) throws Exception {
		// create() runs only onCreate, so the caller can see the screen while its sync is still in
		// progress; setup() goes on through resume and makes the activity visible.
		if (!bWait) {
			return Robolectric.buildActivity(ECheckpointSearchActivity.class).create().get();
		}
		Activity tSearch = Robolectric.buildActivity(ECheckpointSearchActivity.class).setup().get();
		// The search button becomes visible only when the sync has finished (see
		// syncFillsDatabaseAndVehicleTypes), so this wait marks the screen as ready for input.
		TestSupport.waitUntil(() -> shown(tSearch, R.id.mySearchButton) == View.VISIBLE);
		return tSearch;
	}

	private static void search(Activity aSearch, String aZip, String aCity) throws Exception {
		((TextView) aSearch.findViewById(R.id.myZipEdit)).setText(aZip);
		((TextView) aSearch.findViewById(R.id.myCityEdit)).setText(aCity);
		aSearch.findViewById(R.id.mySearchButton).performClick();
		// The button is visible again once the search has ended, either with a started result
		// screen or with a toast, which the callers then check.
		TestSupport.waitUntil(() -> shown(aSearch, R.id.mySearchButton) == View.VISIBLE);
	}

	private static String rows(Activity aResult) {
		ListView tList = (ListView) aResult.findViewById(R.id.myListView);
		List<String> tRows = new ArrayList<String>();
		// Calling getView with a null convertView builds a fresh row for each position, whatever
		// the ListView has laid out; List.toString then joins the texts as "[a, b]", the format
		// the tests compare against.
		for (int i = 0; i < tList.getAdapter().getCount(); i++) {
			tRows.add(((TextView) tList.getAdapter().getView(i, null, tList)).getText().toString());
		}
		return tRows.toString();
	}

	private static Activity openRow(Activity aResult, int aRow) throws Exception {
		((ListView) aResult.findViewById(R.id.myListView)).performItemClick(null, aRow, aRow);
		return TestSupport.next(aResult);
	}

	private static String text(Activity aActivity, int aId) {
		return ((TextView) aActivity.findViewById(aId)).getText().toString();
	}

	private static int shown(Activity aActivity, int aId) {
		return aActivity.findViewById(aId).getVisibility();
	}

	private void edit(String aFile, String aOld, String aNew) throws Exception {
		File tFile = new File(myData, aFile);
		String sText = new String(Files.readAllBytes(tFile.toPath()), StandardCharsets.UTF_8);
		// String.replace changes every occurrence, not only the first; if aOld is absent the file
		// is written back unchanged and the test's edit has no effect.
		Files.write(tFile.toPath(), sText.replace(aOld, aNew).getBytes(StandardCharsets.UTF_8));
	}

	private static String dialogMessage() {
		// Reads the newest dialog Robolectric has recorded; if no dialog has been shown,
		// getLatestAlertDialog gives null and this call fails.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void syncFillsDatabaseAndVehicleTypes() throws Exception {
		myData = TestSupport.start();
		Activity tSearch = open(false);
		// Straight after onCreate the sync is running: progress is shown and the search button is
		// hidden until it ends.
		assertEquals(View.VISIBLE, shown(tSearch, R.id.myProgressView));
		assertEquals(View.INVISIBLE, shown(tSearch, R.id.mySearchButton));
		TestSupport.waitUntil(() -> shown(tSearch, R.id.mySearchButton) == View.VISIBLE);
		assertEquals(View.INVISIBLE, shown(tSearch, R.id.myProgressView));
		Spinner tTypes = (Spinner) tSearch.findViewById(R.id.myVehicleTypeSpinner);
		assertEquals(4, tTypes.getCount());
		assertEquals("Motorrad", tTypes.getItemAtPosition(2));
		// Five checkpoints in the database show that the sync stored the served data, not only the
		// vehicle types.
		assertEquals(5, ECheckpointDatabase.instance(tSearch).allCheckpoints(0).count());
		// A second screen created right after a successful sync shows the search button at once,
		// so no new sync starts (compare the 23 and 25 hour cases below).
		assertEquals(View.VISIBLE, shown(open(false), R.id.mySearchButton));
	}

	@Test
	public void searchFromMainMenuListsNearestCheckpointsFirst() throws Exception {
		myData = TestSupport.start();
		Activity tMenu = Robolectric.buildActivity(EMainMenuActivity.class).setup().get();
		GridView tGrid = (GridView) tMenu.findViewById(R.id.myMainMenuGridView);
		// Cell 4 of the main menu grid opens the checkpoint search, which then shows the alternate
		// search label.
		tGrid.performItemClick(tGrid.getChildAt(4), 4, 0);
		Activity tSearch = TestSupport.next(tMenu);
		assertEquals(tSearch.getString(R.string.label_checkpoint_search_alternate), text(tSearch, R.id.mySearchLabel));
		TestSupport.waitUntil(() -> shown(tSearch, R.id.mySearchButton) == View.VISIBLE);
		search(tSearch, "28001", "");
		// A zip alone is enough; rows are sorted by distance, nearest first, each with its
		// distance in km to one decimal.
		assertEquals("[Prüfstelle Madrid Centro (0.7 km), Prüfstelle Madrid Sur (3.8 km)]", rows(TestSupport.next(tSearch)));
	}

	@Test
	public void expertSearchListsNearestOfficesAndShowsTheirAddress() throws Exception {
		myData = TestSupport.start();
		Activity tSearch = open(true);
		// Expert mode hides the vehicle type spinner and swaps the search label.
		tSearch.findViewById(R.id.myExpertRadio).performClick();
		assertEquals(View.INVISIBLE, shown(tSearch, R.id.myVehicleTypeSpinner));
		assertEquals(tSearch.getString(R.string.label_expert_search), text(tSearch, R.id.mySearchLabel));
		((Spinner) tSearch.findViewById(R.id.myRadiusSpinner)).setSelection(1);
		search(tSearch, "", "Madrid");
		Activity tResult = TestSupport.next(tSearch);
		assertEquals("[Gabinete Pericial Centro (2.3 km), Gabinete Pericial Chamartín (3.7 km)]", rows(tResult));

		Activity tDetails = openRow(tResult, 0);
		assertEquals("Gabinete Pericial Centro", text(tDetails, R.id.myNameView));
		TextView tAddress = (TextView) tDetails.findViewById(R.id.myAddressView);
		// The address block is street, then zip and city, a blank line and the phone; only the
		// phone is linked, with a callto: URL.
		assertEquals("Calle del Arenal 14\n28013 Madrid\n\nTel: +34 910 000 101", tAddress.getText().toString());
		URLSpan[] tLinks = ((Spanned) tAddress.getText()).getSpans(0, tAddress.length(), URLSpan.class);
		assertEquals("callto:+34 910 000 101", tLinks[0].getURL());
		// An expert office has no opening hours, messages or booking, and these views are GONE, so
		// they take up no space.
		for (int nId : new int[] {R.id.myOpeningHoursHeaderView, R.id.myOpeningHoursView, R.id.myMessagesHeaderView,
				R.id.myMessagesView, R.id.myTerminView}) {
			assertEquals(View.GONE, shown(tDetails, nId));
		}
	}

	@Test
	public void detailsShowRefreshedCheckpointRouteAndBooking() throws Exception {
		myData = TestSupport.start();
		Activity tSearch = open(true);
		((Spinner) tSearch.findViewById(R.id.myVehicleTypeSpinner)).setSelection(1);
		search(tSearch, "28001", "Madrid");
		// The hours change in the served file only after the search, so the new hours can only
		// appear if opening the details fetches the checkpoint again; otherwise the wait below
		// does not succeed.
		edit("checkpoints.xml", "08:00-16:00", "07:00-18:00");
		try {
			Activity tDetails = openRow(TestSupport.next(tSearch), 0);
			TestSupport.waitUntil(() -> text(tDetails, R.id.myOpeningHoursView).equals("Mo-Fr 07:00-18:00"));
			assertEquals("Prüfstelle Madrid Centro", text(tDetails, R.id.myNameView));
			assertEquals("Calle de Alcalá 120\n28009 Madrid\n\nTel: +34 910 000 001", text(tDetails, R.id.myAddressView));
			assertEquals("Parkplätze im Hof", text(tDetails, R.id.myMessagesView));

			tDetails.findViewById(R.id.myRouteLayout).performClick();
			Intent tRoute = shadowOf(tDetails).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, tRoute.getAction());
			// The route intent carries the checkpoint's latitude and longitude as a
			// google.navigation URI.
			assertEquals("google.navigation:ll=40.4215,-3.676", tRoute.getDataString());

			assertEquals(View.VISIBLE, shown(tDetails, R.id.myTerminView));
			tDetails.findViewById(R.id.myTerminButton).performClick();
			Intent tBooking = shadowOf(tDetails).getNextStartedActivity();
			assertEquals(ETerminActivity.class.getName(), tBooking.getComponent().getClassName());
			// The checkpoint id and the type id chosen at spinner index 1 both reach the booking
			// screen as long extras.
			assertEquals(1, tBooking.getLongExtra("checkpointid", 0));
			assertEquals(1, tBooking.getLongExtra("Category_serverId", 0));
		}
		finally {
			edit("checkpoints.xml", "07:00-18:00", "08:00-16:00");
		}
	}

	@Test
	public void syncRunsAgainWhenOlderThanADayOrAfterAFailure() throws Exception {
		myData = TestSupport.start();
		Context tContext = open(true);
		String sError = tContext.getString(R.string.label_checkpoint_update_error);
		long nHour = 60 * 60 * 1000;
		// lastUpdate is set 25 hours back, past the one-day limit, so the next screen must sync
		// again.
		tContext.getSharedPreferences("checkpointPrefs", 0).edit().putLong("lastUpdate", System.currentTimeMillis() - 25 * nHour).commit();
		// Dropping the '>' makes categories.xml malformed, so the forced sync fails and shows the
		// update error dialog.
		edit("categories.xml", "<categories>", "<categories");
		try {
			open(true);
			assertEquals(sError, dialogMessage());
		}
		finally {
			// The revert matches "<categories\n", so it only restores the file if the tag is
			// followed by a newline there.
			edit("categories.xml", "<categories\n", "<categories>\n");
		}
		ShadowAlertDialog.reset();
		// After the failed sync, the next screen syncs again at once (progress visible), and with
		// the file restored this sync ends without a dialog.
		Activity tRetry = open(false);
		assertEquals(View.VISIBLE, shown(tRetry, R.id.myProgressView));
		TestSupport.waitUntil(() -> shown(tRetry, R.id.mySearchButton) == View.VISIBLE);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 23 hours back is inside the one-day limit, so a new screen starts no sync and its
		// progress view stays invisible.
		tContext.getSharedPreferences("checkpointPrefs", 0).edit().putLong("lastUpdate", System.currentTimeMillis() - 23 * nHour).commit();
		assertEquals(View.INVISIBLE, shown(open(false), R.id.myProgressView));
	}

	@Test
	public void searchNeedsAKnownPlaceAndFiltersByVehicleType() throws Exception {
		myData = TestSupport.start();
		Activity tSearch = open(true);
		// A blank zip and an empty city count as no input: a toast is shown and no search runs.
		search(tSearch, " ", "");
		assertEquals(tSearch.getString(R.string.toast_checkpoint_no_data), ShadowToast.getTextOfLatestToast());
		// An unknown zip gives the not-found toast even with a known city, and no result screen is
		// started.
		search(tSearch, "99999", "Madrid");
		assertEquals(tSearch.getString(R.string.toast_checkpoint_location_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tSearch).getNextStartedActivity());
		((Spinner) tSearch.findViewById(R.id.myVehicleTypeSpinner)).setSelection(3);
		search(tSearch, "28001", "Madrid");
		assertEquals("[Prüfstelle Madrid Centro (0.7 km)]", rows(TestSupport.next(tSearch)));
	}

	@Test
	public void detailsHideBookingWhenNotOnlineBookableAndReportAFailedRefresh() throws Exception {
		myData = TestSupport.start();
		Activity tSearch = open(true);
		search(tSearch, "28001", "");
		// After checkpoint 2's id is changed in the served file, the details refresh for that
		// checkpoint fails, but the name from the result list is still shown.
		edit("checkpoints.xml", "<id>2</id>", "<id>20</id>");
		try {
			Activity tDetails = openRow(TestSupport.next(tSearch), 1);
			assertEquals("Prüfstelle Madrid Sur", text(tDetails, R.id.myNameView));
			// Madrid Sur is not online bookable, so all three booking views are GONE.
			for (int nId : new int[] {R.id.myTerminHeaderView, R.id.myTerminTextView, R.id.myTerminView}) {
				assertEquals(View.GONE, shown(tDetails, nId));
			}
			TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The dialog's context wraps the details activity, so the error is shown on that
			// screen and not on the search or result screen.
			assertEquals(tDetails, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
			assertEquals(tDetails.getString(R.string.label_checkpoint_update_error), dialogMessage());
		}
		finally {
			edit("checkpoints.xml", "<id>20</id>", "<id>2</id>");
		}
	}
}
