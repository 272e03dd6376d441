/*
 * Robolectric tests of the booking wizard that the details screen opens: a ViewPager with a choice
 * page, a person page and a summary page, a date picker activity built on the calendar fragment,
 * and a confirmation screen. Each test syncs the checkpoints, opens the details of checkpoint 1
 * and starts the wizard from its booking button. Pages are reached only through buttonWeiter,
 * which runs the checks of the current page in a fixed order and shows a toast for the first check
 * that fails. Started activities are not launched by Robolectric, so the tests build the picker
 * and the confirmation from the recorded intents and hand their results back with receiveResult.
 * Slots are blocked only by booking, so a second wizard that picked the same time is refused at
 * weiter.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.raldedex.es.TRAutomobil.R;
import com.raldedex.es.TRAutomobil.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ETerminTest {

	/**
	 * The first Monday on or after the 1st of next month; for example, if the 1st is a Wednesday,
	 * nextOrSame moves to the 6th. pickSlot shows next month, so this Monday is always on screen.
	 */
	private static final LocalDate ourMonday = LocalDate.now().plusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));

	/** The details screen as the search results open it, after the checkpoint sync. */
	private static Activity details(long aCheckpoint, long aType) throws Exception {
		// A plain Activity serves only as the context for the updater and database singletons; the
		// sync must finish before checkpointById can find the checkpoint.
		Activity tApp = Robolectric.buildActivity(Activity.class).setup().get();
		ECheckpointUpdater.instance(tApp).startUpdate();
		TestSupport.waitUntil(() -> !ECheckpointUpdater.instance(tApp).isUpdating());
		Intent tIntent = new Intent(tApp, ECheckpointDetailsActivity.class);
		// Builds the intent the result list would send: the checkpoint object plus the vehicle
		// type id.
		tIntent.putExtra("checkpoint", ECheckpointDatabase.instance(tApp).checkpointById(aCheckpoint));
		tIntent.putExtra("Category_serverId", aType);
		return Robolectric.buildActivity(ECheckpointDetailsActivity.class, tIntent).setup().get();
	}

	private static ETerminActivity wizard(Activity aDetails) throws Exception {
		aDetails.findViewById(R.id.myTerminButton).performClick();
		return (ETerminActivity) TestSupport.next(aDetails);
	}

	private static View page(ETerminActivity aWizard, int aPage) {
		// The test needs getItem to return the page's existing fragment, because a new fragment
		// would have no view yet.
		return ((FragmentPagerAdapter) pager(aWizard).getAdapter()).getItem(aPage).getView();
	}

	private static ViewPager pager(ETerminActivity aWizard) {
		return (ViewPager) aWizard.findViewById(R.id.viewpagerTermin);
	}

	/** Picks the first free time on the first Monday of next month, whose weekend is greyed; the picker is destroyed as the system does. */
	private static String pickSlot(ETerminActivity aWizard) throws Exception {
		TestSupport.waitUntil(() -> ((Spinner) page(aWizard, 0).findViewById(R.id.myterminauswahlspinnerService)).getCount() > 0);
		page(aWizard, 0).findViewById(R.id.myterminauswahleditdatum).performClick();
		Intent tPick = shadowOf(aWizard).getNextStartedActivity();
		// The picker is built by hand from the recorded intent, because Robolectric records
		// started activities but does not launch them.
		ActivityController<ETerminDatumActivity> tController = Robolectric.buildActivity(ETerminDatumActivity.class, tPick).setup();
		View tCalendar = tController.get().findViewById(R.id.calendarview);
		// One step forward shows next month, where ourMonday is.
		tCalendar.findViewWithTag("next").performClick();
		// Days 5 and 6 after the Monday are its Saturday and Sunday. In the calendar fragment a
		// cell loses its click listener when it is disabled or before the min date, so this wait
		// ends once the disabled dates have been applied.
		for (int i = 5; i < 7; i++) {
			String sDay = ourMonday.plusDays(i).toString();
			TestSupport.waitUntil(() -> !tCalendar.findViewWithTag(sDay).hasOnClickListeners());
		}
		tCalendar.findViewWithTag(ourMonday.toString()).performClick();
		ListView tTimes = (ListView) tController.get().findViewById(R.id.calendarlist);
		TestSupport.waitUntil(() -> tTimes.getChildCount() > 0);
		// Clicking the first free time picks it, and the picker then finishes with a result.
		tTimes.performItemClick(tTimes.getChildAt(0), 0, 0);
		assertTrue(tController.get().isFinishing());
		// The result goes to the wizard by hand, as onActivityResult would on a device, and the
		// picker is then destroyed.
		shadowOf(aWizard).receiveResult(tPick, shadowOf(tController.get()).getResultCode(), shadowOf(tController.get()).getResultIntent());
		tController.destroy();
		// The list rows keep their text after destroy, so the picked time can still be read.
		String sTime = ((TextView) tTimes.getChildAt(0)).getText().toString();
		assertEquals(sTime, text(page(aWizard, 0), R.id.myterminauswahledittime));
		return sTime;
	}

	private static void weiter(ETerminActivity aWizard, int aPage, int aNext) throws Exception {
		page(aWizard, aPage).findViewById(R.id.buttonWeiter).performClick();
		// Only a page change shows that every check passed; a failed check stays on the same page,
		// so this wait would not succeed.
		TestSupport.waitUntil(() -> pager(aWizard).getCurrentItem() == aNext);
	}

	private static void type(View aPage, int aId, String sText) {
		((EditText) aPage.findViewById(aId)).setText(sText);
	}

	private static String text(View aPage, int aId) {
		return ((TextView) aPage.findViewById(aId)).getText().toString();
	}

	@Test
	public void bookingRunsFromTheDetailsAndASecondBookingOfTheSameSlotIsRefused() throws Exception {
		TestSupport.start();
		Activity tDetails = details(1, 1);
		ETerminActivity tWizard = wizard(tDetails);
		View tChoice = page(tWizard, 0);
		// Type id 1 preselects PKW, and checkpoint 1 offers three services for it.
		assertEquals("PKW", ((Spinner) tChoice.findViewById(R.id.myterminauswahlspinnerfahrzeugtype)).getSelectedItem().toString());
		TestSupport.waitUntil(() -> ((Spinner) tChoice.findViewById(R.id.myterminauswahlspinnerService)).getCount() == 3);
		String sTime = pickSlot(tWizard);
		// A second wizard from the same details screen gets the same first free time, so picking a
		// slot alone does not block it.
		ETerminActivity tOther = wizard(tDetails);
		assertEquals(sTime, pickSlot(tOther));

		weiter(tWizard, 0, 1);
		View tPerson = page(tWizard, 1);
		Spinner tSalutations = (Spinner) tPerson.findViewById(R.id.myTerminPersonSpinnerAnrede);
		TestSupport.waitUntil(() -> tSalutations.getCount() == 2);
		// Salutation index 1 appears as "Frau" in the summary.
		tSalutations.setSelection(1);
		type(tPerson, R.id.myTerminPersonEditVormane, "Ana");
		type(tPerson, R.id.myTerminPersonEditName, "Ruiz");
		type(tPerson, R.id.myTerminPersonEditEMail, "ana@example.es");
		type(tPerson, R.id.myTerminPersonEditEMailW, "ana@example.es");
		type(tPerson, R.id.myTerminPersonEditKFZ, "1234 BCD");
		weiter(tWizard, 1, 2);
		View tSummary = page(tWizard, 2);
		// The summary shows the type, the service, the date as dd.MM.yyyy and the picked time.
		assertEquals("PKW Hauptuntersuchung " + ourMonday.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " " + sTime, text(tSummary, R.id.myterminreservierungTextviewVehicletype) + " "
				+ text(tSummary, R.id.myterminreservierungTextviewPrufart) + " " + text(tSummary, R.id.myterminreservierungTextviewDate) + " "
				+ text(tSummary, R.id.myterminreservierungTextviewTime));
		assertTrue(text(tSummary, R.id.myTerminReservierungTextviewCheckpoint).startsWith("Prüfstelle Madrid Centro\nCalle de Alcalá 120\n28009 Madrid"));
		assertTrue(text(tSummary, R.id.myterminreservierungTextviewIhreDaten).contains("Frau Ana Ruiz"));
		tSummary.findViewById(R.id.myterminreservierungbutton).performClick();
		// Booking runs in the background, and the confirmation screen is started only when it
		// answers.
		TestSupport.waitUntil(() -> shadowOf(tWizard).peekNextStartedActivity() != null);
		Intent tShown = shadowOf(tWizard).getNextStartedActivity();
		Activity tConfirmation = Robolectric.buildActivity(ETerminbetatigungActivity.class, tShown).setup().get();
		assertTrue(text(tConfirmation.getWindow().getDecorView(), R.id.textViewBuchungsnummer).matches("\\d+"));
		tConfirmation.findViewById(R.id.buttonSchliessen).performClick();
		// Handing the close result back finishes the wizard.
		shadowOf(tWizard).receiveResult(tShown, shadowOf(tConfirmation).getResultCode(), null);
		assertTrue(tWizard.isFinishing());

		// The second wizard now moves on with the booked slot and is refused with a toast, staying
		// on page 0; the same happens on a repeat click after the toast reset, so the refusal is
		// not a one-time check.
		page(tOther, 0).findViewById(R.id.buttonWeiter).performClick();
		TestSupport.waitUntil(() -> "Der gewählte Termin ist leider nicht mehr frei.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pager(tOther).getCurrentItem());
		ShadowToast.reset();
		page(tOther, 0).findViewById(R.id.buttonWeiter).performClick();
		TestSupport.waitUntil(() -> "Der gewählte Termin ist leider nicht mehr frei.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pager(tOther).getCurrentItem());
	}

	@Test
	public void aBlockAnswerAfterTheWizardIsLeftGoesToNoPage() throws Exception {
		TestSupport.start();
		Activity tDetails = details(1, 1);
		tDetails.findViewById(R.id.myTerminButton).performClick();
		ActivityController<ETerminActivity> tController = Robolectric.buildActivity(ETerminActivity.class, shadowOf(tDetails).getNextStartedActivity()).setup();
		pickSlot(tController.get());
		List<Runnable> tRequests = new ArrayList<Runnable>();
		// From here on every AsyncTask is queued in tRequests instead of running, so the block
		// request started by weiter can be run after the wizard is gone.
		ShadowPausedAsyncTask.overrideExecutor(tRequests::add);
		page(tController.get(), 0).findViewById(R.id.buttonWeiter).performClick();
		tController.pause().stop().destroy();
		String[] sLate = {null};
		// With the wizard destroyed, the late answer still reaches a notifier registered on the
		// updater singleton, with a numeric user id.
		ECheckpointUpdater.instance(tDetails).addTerminBlockNotifier(aUserId -> sLate[0] = aUserId);
		tRequests.get(0).run();
		TestSupport.waitUntil(() -> sLate[0] != null);
		assertTrue(sLate[0].matches("\\d+"));
	}

	@Test
	public void weiterChecksTypeServiceAndTimeInThatOrder() throws Exception {
		File tServices = new File(TestSupport.start(), "services.xml");
		byte[] tSaved = Files.readAllBytes(tServices.toPath());
		// The services of checkpoint 1 for vehicle type 3 are moved to checkpoint 0, so type 3 has
		// no services here; finally restores the saved bytes.
		Files.write(tServices.toPath(), new String(tSaved, "UTF-8").replace("checkpoint=\"1\" vehicletype=\"3\"", "checkpoint=\"0\" vehicletype=\"3\"").getBytes("UTF-8"));
		try {
			ETerminActivity tWizard = wizard(details(1, 0));
			View tChoice = page(tWizard, 0);
			Spinner tTypes = (Spinner) tChoice.findViewById(R.id.myterminauswahlspinnerfahrzeugtype);
			Spinner tServiceSpinner = (Spinner) tChoice.findViewById(R.id.myterminauswahlspinnerService);
			// Traced case by case: no type gives the no-type toast; type 1 has three services but
			// no date, so the date/time toast; type 3 has no service and no date, yet gives the
			// service toast. So the type is checked first, then the service, then the time.
			int[] nToasts = {R.string.label_kein_Fahrzeugtyp, R.string.label_kein_DatumUhrzeit, R.string.label_kein_Prufart};
			int[] nTypes = {0, 1, 3};
			for (int i = 0; i < 3; i++) {
				tTypes.setSelection(nTypes[i]);
				int nCount = (i == 1) ? 3 : 0;
				TestSupport.waitUntil(() -> tServiceSpinner.getCount() == nCount);
				tChoice.findViewById(R.id.buttonWeiter).performClick();
				assertEquals(tWizard.getString(nToasts[i]), ShadowToast.getTextOfLatestToast());
			}
		}
		finally {
			Files.write(tServices.toPath(), tSaved);
		}
	}

	@Test
	public void personChecksRunInOrderEachWithItsToastAndTheReminderMapsToDays() throws Exception {
		TestSupport.start();
		ETerminActivity tWizard = wizard(details(1, 1));
		pickSlot(tWizard);
		weiter(tWizard, 0, 1);
		View tPerson = page(tWizard, 1);
		((CheckBox) tPerson.findViewById(R.id.myTerminPersonCheckboxSMSBenachrichtigung)).setChecked(true);
		// Each click shows the toast of the first check that fails and stays on page 1; the field
		// is then fixed. Order: last name, e-mail missing, e-mail malformed, repeat missing,
		// repeat mismatch, plate missing, plate malformed, and an SMS request without a mobile
		// number. The first name is never filled, so it is not checked.
		int[] nToasts = {R.string.label_kein_Nachname, R.string.label_kein_Email, R.string.label_falsch_email, R.string.label_kein_wEmail,
				R.string.label_kein_Email2, R.string.label_kein_kfz, R.string.label_falsch_kfz, R.string.label_Sie_wollen_per_SMS};
		int[] nFields = {R.id.myTerminPersonEditName, R.id.myTerminPersonEditEMail, R.id.myTerminPersonEditEMail, R.id.myTerminPersonEditEMailW,
				R.id.myTerminPersonEditEMailW, R.id.myTerminPersonEditKFZ, R.id.myTerminPersonEditKFZ, R.id.myTerminPersonEditMobilNummer};
		String[] sInputs = {"Ruiz", "ana@example", "ana@example.es", "ana@example.e", "ana@example.es", "AB12", "M 1234 AB", "600000000"};
		for (int i = 0; i < nToasts.length; i++) {
			tPerson.findViewById(R.id.buttonWeiter).performClick();
			assertEquals(tWizard.getString(nToasts[i]), ShadowToast.getTextOfLatestToast());
			assertEquals(1, pager(tWizard).getCurrentItem());
			type(tPerson, nFields[i], sInputs[i]);
		}
		// Reminder positions 0, 1 and 2 map to 1, 3 and 7 days, read through getTage once page 2
		// is reached.
		int[] nDays = {1, 3, 7};
		for (int i = 0; i < 3; i++) {
			((Spinner) tPerson.findViewById(R.id.myTerminPersonSpinnerVorher)).setSelection(i);
			weiter(tWizard, 1, 2);
			assertEquals(nDays[i], tWizard.getTage());
			pager(tWizard).setCurrentItem(1);
		}
	}

	@Test
	public void pagesPastTheLastUnlockedOneStayUnreachableAndBackAsksBeforeLeaving() throws Exception {
		TestSupport.start();
		ETerminActivity tWizard = wizard(details(1, 1));
		ViewPager tPager = pager(tWizard);
		// The person tab and a leftward drag, which would go forward, both leave the wizard on
		// page 0 until weiter has unlocked page 1.
		tWizard.findViewById(R.id.myterminradiobuttonperson).performClick();
		swipe(tPager, -1);
		assertEquals(0, tPager.getCurrentItem());
		pickSlot(tWizard);
		weiter(tWizard, 0, 1);
		// A rightward drag goes back to 0, a leftward one forward to 1, and from 1 neither a drag
		// nor the summary tab reaches page 2, which is still locked.
		swipe(tPager, 1);
		assertEquals(0, tPager.getCurrentItem());
		swipe(tPager, -1);
		assertEquals(1, tPager.getCurrentItem());
		swipe(tPager, -1);
		tWizard.findViewById(R.id.myterminradiobuttonreservierung).performClick();
		assertEquals(1, tPager.getCurrentItem());

		// Back always asks first; the negative button keeps the wizard open, the positive one
		// finishes it.
		for (int nButton : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertFalse(tWizard.isFinishing());
			tWizard.onBackPressed();
			AlertDialog tDialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(tWizard.getString(R.string.label_Termin_wirklich_beenden), shadowOf(tDialog).getMessage().toString());
			tDialog.getButton(nButton).performClick();
			TestSupport.waitUntil(() -> true);
		}
		assertTrue(tWizard.isFinishing());
	}

	/** Drags across the middle of the view, to the right for aDirection 1, to the left for -1. */
	private static void swipe(View aView, int aDirection) throws Exception {
		long nTime = SystemClock.uptimeMillis();
		float nY = aView.getHeight() / 2f;
		// Seven events: a down at i=0, moves, and an up at i=6, 20 ms apart. For direction 1, x
		// runs from (0.5 - 3*0.12) = 0.14 to 0.86 of the width; for -1 it runs from 0.86 to 0.14.
		for (int i = 0; i <= 6; i++) {
			int nAction = (i == 0) ? MotionEvent.ACTION_DOWN : (i == 6) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float nX = aView.getWidth() * (0.5f + aDirection * (i - 3) * 0.12f);
			aView.dispatchTouchEvent(MotionEvent.obtain(nTime, nTime + i * 20, nAction, nX, nY, 0));
		}
		// One second of main-looper time lets the pager settle on its page before the caller reads
		// the current item.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
