/*
 * Robolectric tests of the info screens: the infos list with its FAQ, tuning and in-place pages,
 * the FAQ list, the tuning list, and the version and imprint screen. Static helpers build list
 * rows from the adapter, click them with the main looper idled, read the next started activity,
 * and check that a web view loaded an existing asset page. Each test calls TestSupport.start first
 * and builds its own activity.
 */
package com.raldedex.es.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointSearchActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/** The web view loaded the asset page aPage, which exists. */
	static void assertPage(View aView, String aPage) throws Exception {
		assertEquals("file:///android_asset/" + aPage, shadowOf((WebView) aView).getLastLoadedUrl());
		aView.getContext().getAssets().open(aPage).close();
	}

	static String text(View aView) {
		return ((TextView) aView).getText().toString();
	}

	static View row(ListView aList, int aPosition) {
		// Asks the adapter for a fresh view with no recycled one, so a row can be read and clicked
		// without depending on layout.
		return aList.getAdapter().getView(aPosition, null, aList);
	}

	static String started(Activity aFrom) {
		// Takes the next started intent off the queue and returns its target class name, so
		// consecutive calls check consecutive starts.
		return shadowOf(aFrom).getNextStartedActivity().getComponent().getClassName();
	}

	static void click(ListView aList, int aPosition) {
		// Idling before the click lets pending fragment or layout work finish; idling after lets
		// the work the click posts run.
		shadowOf(Looper.getMainLooper()).idle();
		aList.performItemClick(row(aList, aPosition), aPosition, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void infosListOpensFaqTuningAndPagesWhoseCheckpointLinkOpensTheSearch() throws Exception {
		TestSupport.start();
		ActivityController<EInfosActivity> tController = Robolectric.buildActivity(EInfosActivity.class).setup();
		EInfosActivity tInfos = tController.get();
		ListView tList = (ListView) tInfos.findViewById(android.R.id.list);
		String[] tNames = tInfos.getResources().getStringArray(R.array.info_names);
		assertEquals(tNames.length, tList.getAdapter().getCount());
		assertEquals(tNames[2], text(row(tList, 2)));

		// Rows 0 and 1 start other screens; row 2 shows its page inside this activity.
		click(tList, 0);
		assertEquals(EFaqActivity.class.getName(), started(tInfos));
		click(tList, 1);
		assertEquals(ETuvTuningActivity.class.getName(), started(tInfos));

		click(tList, 2);
		WebView tPage = (WebView) tInfos.findViewById(R.id.myWebView);
		assertPage(tPage, "pruefstellen.html");
		assertTrue(shadowOf(tPage).getWebViewClient().shouldOverrideUrlLoading(tPage, "app://checkpoints"));
		assertEquals(ECheckpointSearchActivity.class.getName(), started(tInfos));
		shadowOf(tPage).getWebViewClient().shouldOverrideUrlLoading(tPage, "http://example.org/a");
		Intent tView = shadowOf(tInfos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tView.getAction());
		assertEquals("http://example.org/a", tView.getDataString());

		// Back closes the shown page instead of the screen: the activity keeps running and the web
		// view is gone.
		tInfos.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tInfos.isFinishing());
		assertNull(tInfos.findViewById(R.id.myWebView));
		click((ListView) tInfos.findViewById(android.R.id.list), 3);
		tPage = (WebView) tInfos.findViewById(R.id.myWebView);
		assertPage(tPage, "impressum-datenschutz.html");
		// The imprint page gets no WebViewClient, so its links keep the web view's default
		// handling.
		assertNull(shadowOf(tPage).getWebViewClient());
		// a recreated screen keeps just its restored page in the slot
		tInfos = tController.recreate().get();
		assertEquals(1, ((ViewGroup) tInfos.findViewById(R.id.myFragmentLayout)).getChildCount());
	}

	@Test
	public void faqShowsChecklistHeaderAndNineQuestionsOpeningTheirPages() throws Exception {
		TestSupport.start();
		EFaqActivity tFaq = Robolectric.buildActivity(EFaqActivity.class).setup().get();
		ListView tList = (ListView) tFaq.findViewById(R.id.ListView);
		// Two header rows plus nine questions make 11 rows.
		assertEquals(11, tList.getAdapter().getCount());
		assertPage(row(tList, 0).findViewById(R.id.WebView), "checkliste-hauptuntersuchung.html");
		assertEquals(tFaq.getString(R.string.label_Hauptuntersuchung), text(row(tList, 0).findViewById(R.id.TextView)));
		assertEquals(tFaq.getString(R.string.label_Ihre_Fragen_Unsere_Anworten), text(row(tList, 1).findViewById(R.id.TextView)));
		// Clicking either header row starts nothing.
		click(tList, 0);
		click(tList, 1);
		assertNull(shadowOf(tFaq).getNextStartedActivity());
		String[] tPages = {"wann-naechste-hu-au", "unterlagen-hu", "prueftermin-verpasst", "verwarnungsgelder",
				"gueltigkeit-pruefplakette", "fahrzeug-maengel", "nachuntersuchung-unterlagen",
				"wohin-untersuchungsbericht", "untersuchungsbericht-verloren"};
		// Row i opens "faq-" + tPages[i - 2] + ".html" under the row's title; for example, row 2
		// opens faq-wann-naechste-hu-au.html.
		for (int i = 2; i < 11; i++) {
			String sTitle = text(row(tList, i).findViewById(R.id.TextView));
			click(tList, i);
			Activity tWeb = TestSupport.next(tFaq);
			assertEquals(EWebViewActivity.class, tWeb.getClass());
			assertEquals(sTitle, text(tWeb.findViewById(R.id.TextView)));
			assertPage(tWeb.findViewById(R.id.WebView), "faq-" + tPages[i - 2] + ".html");
		}
	}

	@Test
	public void tuningRowsOpenPagesOrPdfs() throws Exception {
		TestSupport.start();
		ETuvTuningActivity tTuning = Robolectric.buildActivity(ETuvTuningActivity.class).setup().get();
		ListView tList = (ListView) tTuning.findViewById(R.id.ListView);
		assertEquals(5, tList.getAdapter().getCount());
		// The null entries mark rows 2 and 3, which open a PDF through ACTION_VIEW instead of an
		// in-app page.
		String[] tPages = {"informe-de-conformidad.html", "datos-de-contacto.html", null, null, "faq.html"};
		for (int i = 0; i < 5; i++) {
			String sTitle = text(row(tList, i));
			click(tList, i);
			if (tPages[i] == null) {
				Intent tView = shadowOf(tTuning).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, tView.getAction());
				assertTrue(tView.getDataString().endsWith(".pdf"));
			} else {
				Activity tWeb = TestSupport.next(tTuning);
				assertEquals(sTitle, text(tWeb.findViewById(R.id.TextView)));
				assertPage(tWeb.findViewById(R.id.WebView), tPages[i]);
			}
		}
	}

	@Test
	public void infoShowsVersionAndImprint() throws Exception {
		TestSupport.start();
		EInfoActivity tInfo = Robolectric.buildActivity(EInfoActivity.class).setup().get();
		// Checks the version label text and that the imprint page is loaded.
		assertEquals("Version 1.0", text(tInfo.findViewById(R.id.myVersionView)));
		assertPage(tInfo.findViewById(R.id.myWebView), "impressum-datenschutz.html");
	}
}
