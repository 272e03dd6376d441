/*
 * Checks the news and events flow end to end, driven by news.xml and events.xml in the directory
 * TestSupport.start returns. The main menu triggers a refresh, the list shows the stored rows, the
 * detail screen marks items read, and the contact form builds a mail. Tests edit, delete or extend
 * the two files with regex replacements before a refresh, then compare the rows rendered as text.
 * The file bytes are saved before each test and written back after it, so every test starts from
 * the same feed contents.
 */
package com.raldedex.es.TRAutomobil;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsAndEventsTest {
	/**
	 * Expected rows in the "headline | line" form that rows() produces, each ending in a newline
	 * so they can be concatenated in list order.
	 */
	private static final String ourBarcelona = "Neue Prüfstelle in Barcelona | Barcelona, 02.03.2026\n";
	private static final String ourMadrid = "Online-Termine jetzt auch in Madrid | Madrid, 15.05.2026\n";
	private static final String ourOpenDay = "Tag der offenen Tür | Madrid, 10.10.2026 - 11.10.2026\n";
	private File myData;
	/**
	 * Feed bytes captured in setUp, so tearDown can restore files that a test edited or deleted.
	 */
	private byte[] myNews, myEvents;

	@Before
	public void setUp() throws Exception {
		myData = TestSupport.start();
		myNews = Files.readAllBytes(file("news.xml"));
		myEvents = Files.readAllBytes(file("events.xml"));
	}

	@After
	public void tearDown() throws Exception {
		// Files.write recreates a file that a test deleted, so restoring also works after
		// Files.delete.
		Files.write(file("news.xml"), myNews);
		Files.write(file("events.xml"), myEvents);
	}

	private Path file(String aName) {
		return new File(myData, aName).toPath();
	}

	private void edit(String aName, String aRegex, String aWith) throws Exception {
		// Applies replaceAll to the whole file as UTF-8. Since . does not match a line break, a
		// pattern like <news><id>102<.*?</news> only removes an entry written on one line, and the
		// reluctant .*? stops at that entry's own closing tag.
		Files.write(file(aName), new String(Files.readAllBytes(file(aName)), UTF_8).replaceAll(aRegex, aWith).getBytes(UTF_8));
	}

	/** Opens the main menu, which refreshes, and waits for the refresh to end. */
	private static ActivityController<EMainMenuActivity> menu() throws Exception {
		ActivityController<EMainMenuActivity> tMenu = Robolectric.buildActivity(EMainMenuActivity.class).setup();
		// The refresh runs in the background, so this waits until the updater is no longer
		// updating. Pausing and resuming afterwards means the returned menu has passed through
		// onResume after the refresh ended.
		TestSupport.waitUntil(() -> !ENewsAndEventsUpdater.isUpdating());
		return tMenu.pause().resume();
	}

	private static String badge(ActivityController<EMainMenuActivity> aMenu, int aCell) {
		GridView tGrid = (GridView) aMenu.get().findViewById(R.id.myMainMenuGridView);
		// Builds a fresh cell view from the adapter rather than reading the on-screen child. A
		// badge that is not VISIBLE is reported as "hidden".
		TextView tCount = (TextView) tGrid.getAdapter().getView(aCell, null, tGrid).findViewById(R.id.myMenuNewsCount);
		return tCount.getVisibility() == View.VISIBLE ? tCount.getText().toString() : "hidden";
	}

	private static ActivityController<ENewsAndEventsListActivity> list() {
		return Robolectric.buildActivity(ENewsAndEventsListActivity.class).setup();
	}

	/** The rows as "headline | line", unread ones marked with "*". */
	private static String rows(Activity aList) {
		ListView tList = (ListView) aList.findViewById(R.id.myListView);
		StringBuilder tOut = new StringBuilder();
		for (int i = 0; i < tList.getAdapter().getCount(); i++) {
			View tRow = tList.getAdapter().getView(i, null, tList);
			TextView tHeadline = (TextView) tRow.findViewById(R.id.text1);
			// Unread rows are drawn with Typeface.DEFAULT_BOLD, and the identity comparison only
			// matches that exact shared instance.
			tOut.append(tHeadline.getTypeface() == Typeface.DEFAULT_BOLD ? "*" : "").append(tHeadline.getText()).append(" | ")
					.append(((TextView) tRow.findViewById(R.id.text2)).getText()).append("\n");
		}
		return tOut.toString();
	}

	private static String text(Activity aActivity, int aId) {
		return ((TextView) aActivity.findViewById(aId)).getText().toString();
	}

	private static Activity open(Activity aList, int aRow) throws Exception {
		ListView tList = (ListView) aList.findViewById(R.id.myListView);
		// Clicks by position and the adapter's item id without passing a row view, then builds the
		// activity that the click started.
		tList.performItemClick(null, aRow, tList.getAdapter().getItemId(aRow));
		return TestSupport.next(aList);
	}

	@Test
	public void refreshStoresNewUpdatesKnownSkipsExpiredAndDeletesVanished() throws Exception {
		menu();
		// Rows come newest date first: Madrid (15.05.2026) sits above Barcelona (02.03.2026), and
		// both are bold because nothing has been opened yet.
		assertEquals("*" + ourMadrid + "*" + ourBarcelona, rows(list().get()));
		edit("news.xml", "Neue Prüfstelle", "Große Prüfstelle");
		// Removes news id 102, the Madrid item, from the feed.
		edit("news.xml", "<news><id>102<.*?</news>", "");
		menu();
		// The renamed item replaces its old row instead of adding a second one, and it stays
		// unread. The Madrid row is gone because its id vanished from the feed.
		assertEquals("*Große Prüfstelle in Barcelona | Barcelona, 02.03.2026\n", rows(list().get()));
	}

	@Test
	public void menuBadgesCountUnreadOfCategoryOneAndTwoAndHideZero() throws Exception {
		ActivityController<EMainMenuActivity> tMenu = menu();
		// Cell 0 counts unread category 1 items: two news plus one event give 3. Cell 2 counts
		// category 2: news 103 and event 202 give 2.
		assertEquals("3", badge(tMenu, 0));
		assertEquals("2", badge(tMenu, 2));
		edit("news.xml", "<news><id>103<.*?</news>", "");
		edit("events.xml", "<event><id>202<.*?</event>", "");
		// With both category 2 items removed the count is zero, and the badge is hidden rather
		// than showing 0.
		assertEquals("hidden", badge(menu(), 2));
	}

	@Test
	public void listSwitchesByRadioAndRefreshesWithProgressFromButtonAndMenu() throws Exception {
		menu();
		Activity tList = list().get();
		tList.findViewById(R.id.myEventsRadio).performClick();
		assertEquals("*" + ourOpenDay, rows(tList));
		// Appends a category 1 event dated 2027. Its list line is the location plus start and end
		// date, turned from yyyy-MM-dd into dd.MM.yyyy.
		edit("events.xml", "</events>", "<event><id>203</id><category>1</category><headline>Oldtimer-Tag</headline><text>T</text>"
				+ "<location>Sevilla</location><startdate>2027-05-01</startdate><enddate>2027-05-02</enddate></event></events>");
		View tButton = tList.findViewById(R.id.myRefreshButton);
		View tProgress = tList.findViewById(R.id.myUpdateProgress);
		tButton.performClick();
		// While the refresh runs, the progress indicator takes the button's place; both swap back
		// when it ends.
		assertEquals(View.VISIBLE, tProgress.getVisibility());
		assertEquals(View.INVISIBLE, tButton.getVisibility());
		TestSupport.waitUntil(() -> !ENewsAndEventsUpdater.isUpdating());
		assertEquals(View.INVISIBLE, tProgress.getVisibility());
		assertEquals(View.VISIBLE, tButton.getVisibility());
		// The new 2027 event sorts above the 2026 open day.
		assertEquals("*Oldtimer-Tag | Sevilla, 01.05.2027 - 02.05.2027\n*" + ourOpenDay, rows(tList));
		// A refresh from the options menu uses the same progress display as the button.
		shadowOf(tList).clickMenuItem(R.id.myMenuRefresh);
		assertEquals(View.VISIBLE, tProgress.getVisibility());
		TestSupport.waitUntil(() -> !ENewsAndEventsUpdater.isUpdating());
		assertEquals(View.VISIBLE, tButton.getVisibility());
	}

	@Test
	public void detailShowsItemWithImageMarksItReadAndOffersContactForEventsOnly() throws Exception {
		menu();
		ActivityController<ENewsAndEventsListActivity> tList = list();
		// Given the newest-first order, row 1 of the news list is the Barcelona item.
		Activity tView = open(tList.get(), 1);
		assertEquals("News", text(tView, R.id.myHeaderText));
		assertEquals("Neue Prüfstelle in Barcelona", text(tView, R.id.myHeadlineText));
		assertEquals("Datum: 02.03.2026", text(tView, R.id.myDateText));
		assertEquals("Veranstaltungsort: Barcelona", text(tView, R.id.myLocationText));
		assertEquals("Ab März 2026 prüfen wir auch in Barcelona, Carrer d'Aragó 300.", text(tView, R.id.myNewsText));
		// News items hide the contact button, while events show it.
		assertEquals(View.INVISIBLE, tView.findViewById(R.id.myContactButton).getVisibility());
		ImageView tImage = (ImageView) tView.findViewById(R.id.myImageView);
		// The image arrives asynchronously, so the test polls until the view has a drawable.
		TestSupport.waitUntil(() -> tImage.getDrawable() != null);
		// After pause and resume, the opened Barcelona row is no longer bold.
		tList.pause().resume();
		assertEquals("*" + ourMadrid + ourBarcelona, rows(tList.get()));

		tList.get().findViewById(R.id.myEventsRadio).performClick();
		tView = open(tList.get(), 0);
		assertEquals("Event", text(tView, R.id.myHeaderText));
		assertEquals("Veranstaltungsdatum: 10.10.2026 - 11.10.2026", text(tView, R.id.myDateText));
		assertEquals(View.VISIBLE, tView.findViewById(R.id.myContactButton).getVisibility());
		ImageView tEventImage = (ImageView) tView.findViewById(R.id.myImageView);
		TestSupport.waitUntil(() -> tEventImage.getDrawable() != null);
		// Opening one news item and one event leaves 3 - 2 = 1 unread item in category 1.
		assertEquals("1", badge(menu(), 0));
	}

	@Test
	public void contactNeedsNameAndEmailThenMailsTheEventContact() throws Exception {
		menu();
		// Opens the detail screen directly for event 201, the open day, through its eventId extra.
		Activity tView = Robolectric.buildActivity(ENewsAndEventsViewActivity.class, new Intent().putExtra("eventId", 201L)).setup().get();
		tView.findViewById(R.id.myContactButton).performClick();
		Activity tForm = TestSupport.next(tView);
		View tSend = tForm.findViewById(R.id.mySendButton);
		// Send checks the name first, then the e-mail, and shows an alert for the first missing
		// one.
		tSend.performClick();
		assertEquals("Bitte geben Sie Ihren Namen ein.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) tForm.findViewById(R.id.myNameEdit)).setText("Ruiz");
		tSend.performClick();
		assertEquals("Bitte geben Sie Ihre E-Mail-Adresse ein.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) tForm.findViewById(R.id.myEMailEdit)).setText("ana@example.org");
		((EditText) tForm.findViewById(R.id.myFirstNameEdit)).setText("Ana");
		tSend.performClick();
		// The mail goes out through a chooser wrapping an ACTION_SEND intent. The body carries a
		// salutation the test never set, so the form starts with a default value.
		Intent tChooser = shadowOf(tForm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, tChooser.getAction());
		Intent tMail = tChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, tMail.getAction());
		assertEquals("events@example.com", tMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Kontakt zum Event Tag der offenen Tür", tMail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Tag der offenen Tür\n\nAnrede: Herr\nVorname: Ana\nName: Ruiz\nE-Mail: ana@example.org\n",
				tMail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void failedRefreshKeepsStoredRowsAndStillReloadsTheList() throws Exception {
		menu();
		Activity tList = list().get();
		edit("news.xml", "Neue Prüfstelle", "Große Prüfstelle");
		// Deleting events.xml makes the event part of the refresh fail, while the edited news
		// still reach the list.
		Files.delete(file("events.xml"));
		tList.findViewById(R.id.myRefreshButton).performClick();
		TestSupport.waitUntil(() -> !ENewsAndEventsUpdater.isUpdating());
		assertEquals(View.VISIBLE, tList.findViewById(R.id.myRefreshButton).getVisibility());
		String sNews = "*" + ourMadrid + "*Große Prüfstelle in Barcelona | Barcelona, 02.03.2026\n";
		// Despite the failure, the renamed news item is stored and the list is reloaded.
		assertEquals(sNews, rows(tList));
		tList.findViewById(R.id.myEventsRadio).performClick();
		// The events stored earlier survive the failed refresh.
		assertEquals("*" + ourOpenDay, rows(tList));
		Files.delete(file("news.xml"));
		// With news.xml gone as well, another refresh leaves the stored news rows unchanged.
		menu();
		assertEquals(sNews, rows(list().get()));
	}

	@Test
	public void linesLeaveOutMissingLocationAndEndDate() throws Exception {
		// These edits happen before the first refresh, so the stored items never have these
		// fields.
		edit("news.xml", "<location>Barcelona</location>", "");
		edit("events.xml", "<enddate>2026-10-11</enddate>", "");
		menu();
		Activity tList = list().get();
		// Without a location the line is just the date, with no leading comma.
		assertEquals("*" + ourMadrid + "*Neue Prüfstelle in Barcelona | 02.03.2026\n", rows(tList));
		assertEquals("", text(open(tList, 1), R.id.myLocationText));
		tList.findViewById(R.id.myEventsRadio).performClick();
		assertEquals("*Tag der offenen Tür | Madrid, 10.10.2026\n", rows(tList));
		// Without an end date the row shows a single date, and the detail label switches from
		// Veranstaltungsdatum to Datum.
		assertEquals("Datum: 10.10.2026", text(open(tList, 0), R.id.myDateText));
	}
}
