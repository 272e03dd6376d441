/*
 * Tests shared classes directly: the stored user profile and its joined address, a location's
 * Parcel round trip, the tab manager's fragment swapping, and the two adapters on the tuning
 * screen. Most objects are built without an activity. The tab test needs a FragmentActivity for
 * its fragment manager, and the tuning news test first runs a real refresh through the updater.
 */
package com.raldedex.es.TRAutomobil;

import static com.raldedex.es.TRAutomobil.InfoPagesTest.text;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.view.View;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicClassesTest {

	@Test
	public void profileSavesReadsClearsAndJoinsAddress() throws Exception {
		Context tContext = RuntimeEnvironment.getApplication();
		EProfile tProfile = EProfile.getProfile(tContext);
		// A profile with nothing saved reports isNull.
		assertTrue(tProfile.isNull());
		tProfile.setFirstName("Ana"); tProfile.setName("Ruiz"); tProfile.setStreet("Calle Mayor 1"); tProfile.setZip("28001");
		tProfile.setCity("Madrid"); tProfile.setCodePlate("1234 ABC"); tProfile.setManufacturer("Seat"); tProfile.setModel("Ibiza");
		tProfile.setGeneralInspectionDate(new Date(1800000000000L));
		tProfile.setGeneralInspectionReminder(true);
		tProfile.setGeneralInspectionReminderDate(new Date(1790000000000L));
		// saveProfile returns true here, and getProfile then reads back every field.
		assertTrue(EProfile.saveProfile(tProfile));

		EProfile tRead = EProfile.getProfile(tContext);
		assertEquals("Ana|Ruiz|Calle Mayor 1|28001|Madrid|1234 ABC|Seat|Ibiza", tRead.firstName() + "|" + tRead.name() + "|"
				+ tRead.street() + "|" + tRead.zip() + "|" + tRead.city() + "|" + tRead.codePlate() + "|" + tRead.manufacturer() + "|" + tRead.model());
		assertEquals(1800000000000L, tRead.generalInspectionDate().getTime());
		assertTrue(tRead.generalInspectionReminder());
		assertEquals(1790000000000L, tRead.generalInspectionReminderDate().getTime());
		// The address joins street, zip and city with ", ".
		assertEquals("Calle Mayor 1, 28001, Madrid", EProfile.getAddress(tContext));

		tRead.setZip(" ");
		assertTrue(EProfile.saveProfile(tRead));
		// A zip of one space is left out of the address rather than producing an empty part.
		assertEquals("Calle Mayor 1, Madrid", EProfile.getAddress(tContext));
		tRead.setFirstName(""); tRead.setName(" "); tRead.setStreet(""); tRead.setCity(" ");
		tRead.setCodePlate(""); tRead.setManufacturer(" "); tRead.setModel("");
		tRead.setGeneralInspectionDate(null);
		EProfile.saveProfile(tRead);
		// With every text field blank and no inspection date, the profile counts as null again,
		// even though the reminder flag and reminder date were left set.
		assertTrue(EProfile.getProfile(tContext).isNull());
		assertEquals("", EProfile.getAddress(tContext));
	}

	@Test
	public void locationKeepsEveryFieldThroughAParcel() {
		ELocation tLocation = new ELocation(ELocation.eLocationExpert);
		tLocation.setName("n"); tLocation.setZip("z"); tLocation.setCity("c"); tLocation.setStreet("s");
		tLocation.setPhone("p"); tLocation.setMobile("m"); tLocation.setFax("f");
		tLocation.setMail("m1"); tLocation.setMail2("m2"); tLocation.setMail3("m3");
		tLocation.setLatitude(40.4168); tLocation.setLongitude(-3.7038);
		Parcel tParcel = Parcel.obtain();
		tLocation.writeToParcel(tParcel, 0);
		// Rewinds the parcel so createFromParcel reads from the first written value; otherwise
		// reading would start where writing ended.
		tParcel.setDataPosition(0);
		ELocation tRead = ELocation.CREATOR.createFromParcel(tParcel);
		// The type given to the constructor survives, along with every text field and both
		// coordinates.
		assertEquals(ELocation.eLocationExpert, tRead.type());
		assertEquals("n z c s p m f m1 m2 m3", tRead.name() + " " + tRead.zip() + " " + tRead.city() + " " + tRead.street() + " "
				+ tRead.phone() + " " + tRead.mobile() + " " + tRead.fax() + " " + tRead.mail() + " " + tRead.mail2() + " " + tRead.mail3());
		assertEquals(40.4168, tRead.latitude(), 0);
		assertEquals(-3.7038, tRead.longitude(), 0);
	}

	@Test
	public void tabManagerCreatesOneFragmentPerTabAndSwitchesThem() {
		FragmentActivity tActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabHost tHost = new TabHost(tActivity, null);
		LinearLayout tColumn = new LinearLayout(tActivity);
		// Builds the children TabHost.setup() looks up by the framework ids tabs and tabcontent,
		// plus the container the manager places fragments into.
		for (int nId : new int[] {android.R.id.tabs, android.R.id.tabcontent, R.id.myFragmentLayout}) {
			View tChild = (nId == android.R.id.tabs) ? new TabWidget(tActivity) : new FrameLayout(tActivity);
			tChild.setId(nId);
			tColumn.addView(tChild);
		}
		tHost.addView(tColumn);
		tActivity.setContentView(tHost);
		// setup() runs only after the children with those ids have been added.
		tHost.setup();

		ETabManager tManager = new ETabManager(tActivity, tHost, R.id.myFragmentLayout);
		tManager.addTab(tHost.newTabSpec("a").setIndicator("A"), Fragment.class, null);
		tManager.addTab(tHost.newTabSpec("b").setIndicator("B"), Fragment.class, null);
		FragmentManager tFragments = tActivity.getSupportFragmentManager();
		tHost.setCurrentTab(0);
		Fragment tA = tFragments.findFragmentByTag("a");
		assertEquals(R.id.myFragmentLayout, tA.getId());
		// Only the selected tab's fragment exists; b is created the first time its tab is chosen.
		assertNull(tFragments.findFragmentByTag("b"));
		for (int i = 1; i < 4; i++) {
			// i = 1, 2, 3 selects tabs 1, 0, 1. The shown tab's fragment is attached and the other
			// detached, and a stays the same instance throughout.
			tHost.setCurrentTab(i % 2);
			Fragment tB = tFragments.findFragmentByTag("b");
			assertSame(tA, tFragments.findFragmentByTag("a"));
			assertEquals(i % 2 == 1, tA.isDetached() && !tB.isDetached());
			assertEquals(i % 2 == 0, !tA.isDetached() && tB.isDetached());
		}
	}

	@Test
	public void tuningNewsAdapterShowsCategoryTwoNewsAndEventsUnderHeaders() throws Exception {
		TestSupport.start();
		Context tContext = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous notifier set a flag that the waiting lambda can
		// read.
		final boolean[] bDone = {false};
		ENewsAndEventsUpdater tUpdater = ENewsAndEventsUpdater.instance(tContext);
		tUpdater.addNotifier(new ENewsAndEventsUpdater.ENewsAndEventsUpdaterNotifier() {
			public void onNewsAndEventsUpdateFinished() { bDone[0] = true; }
			public void onNewsAndEventsUpdateFailed() { }
		});
		// Runs a full refresh and waits for its finish callback, so the adapter reads stored
		// items.
		tUpdater.execute();
		TestSupport.waitUntil(() -> bDone[0]);

		ETuvTuningNewsAdapter tAdapter = new ETuvTuningNewsAdapter(tContext);
		// There are four rows: a News header, news 103, an Events header and event 202, the two
		// items being the category 2 ones.
		assertEquals(4, tAdapter.getCount());
		View tNews = tAdapter.getView(1, null, null), tEvent = tAdapter.getView(3, null, null);
		assertEquals("News|Tieferlegung richtig eintragen|Valencia, 01.09.2026|Events|Tuning-Treffen Valencia|Valencia, 17.04.2027 - 18.04.2027",
				text(tAdapter.getView(0, null, null)) + "|" + text(tNews.findViewById(R.id.text1)) + "|" + text(tNews.findViewById(R.id.text2))
				+ "|" + text(tAdapter.getView(2, null, null)) + "|" + text(tEvent.findViewById(R.id.text1)) + "|" + text(tEvent.findViewById(R.id.text2)));
		assertEquals("N,103", tAdapter.getNewsOrEventServerid(1));
		// Header rows have no server id; items return a type letter and the id, N for news and E
		// for events.
		assertNull(tAdapter.getNewsOrEventServerid(2));
		assertEquals("E,202", tAdapter.getNewsOrEventServerid(3));
	}

	@Test
	public void tuningMoreAdapterShowsThreeRows() {
		ETuvTuningMoreAdapter tAdapter = new ETuvTuningMoreAdapter(RuntimeEnvironment.getApplication());
		// The more adapter has three fixed rows, each with two non-empty texts and an image.
		assertEquals(3, tAdapter.getCount());
		for (int i = 0; i < 3; i++) {
			View tRow = tAdapter.getView(i, null, null);
			assertTrue(text(tRow.findViewById(R.id.TextView1)).length() > 0 && text(tRow.findViewById(R.id.TextView2)).length() > 0);
			assertNotNull(((ImageView) tRow.findViewById(R.id.ImageView1)).getDrawable());
		}
	}
}
