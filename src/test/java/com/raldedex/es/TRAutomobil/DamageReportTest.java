/*
 * Robolectric tests of the damage report screen, ETuvDamageReportActivity, and the editors its
 * list opens. They cover the info row toggle, the contact and terms pages, saving fields on Back,
 * the date and time pickers, photo capture and rotation, the send checks with the mail intent, and
 * the delete button. setUp builds a fresh report for each test, after TestSupport.start and after
 * MediaScanProvider is registered under the media store authority. The helpers chain as openRow,
 * then type into the opened editor, then back to save. fillAll does this for all four editor rows,
 * and assertWiped checks the stored profile and the photo files afterwards.
 */
package com.raldedex.es.TRAutomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubhost.MediaScanProvider;

/**
 * Native graphics mode makes Bitmap pixels, JPEG compression and decoding real, which the photo
 * rotation test depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DamageReportTest {

	/** The fields of the editors in rows 1 to 4. */
	private static final int[][] ourRows = {{R.id.myFirstNameEdit, R.id.myNameEdit, R.id.myStreetEdit, R.id.myZipEdit,
			R.id.myCityEdit, R.id.myPhoneEdit, R.id.myEmailEdit}, {R.id.myHerstellerEdit, R.id.myModellEdit,
			R.id.myFahrgestellnummerEdit, R.id.myKennzeichenEdit}, {R.id.myBesichtigungsDatumEdit, R.id.myBesichtigungsZeitEdit,
			R.id.myBesichtigungsStadtEdit, R.id.myBesichtigungsstrasseEdit}, {R.id.myKommtarEdit}};

	/**
	 * The report built in setUp. List position 0 is the info row; positions 1 to 4 open the
	 * editors for ourRows[0] to ourRows[3].
	 */
	private Activity myReport;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		// Media store calls made by the screens under test reach MediaScanProvider through this
		// authority.
		Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
		myReport = Robolectric.buildActivity(ETuvDamageReportActivity.class).setup().get();
	}

	/**
	 * Clicks the laid-out list child at aPosition and returns, through TestSupport.next, the
	 * screen the click started.
	 */
	private Activity openRow(int aPosition) throws Exception {
		ListView tList = (ListView) myReport.findViewById(R.id.myDamageReportListView);
		tList.performItemClick(tList.getChildAt(aPosition), aPosition, 0);
		return TestSupport.next(myReport);
	}

	private static String text(Activity aActivity, int aId) {
		return ((TextView) aActivity.findViewById(aId)).getText().toString();
	}

	/** Opens a row's editor and types each field's id name, aBlank left empty. */
	private Activity type(int aPosition, int[] aIds, int aBlank) throws Exception {
		Activity tEditor = openRow(aPosition);
		// Each value is a space plus the field's resource entry name, such as " myNameEdit". The
		// editors keep that space when they reload the field, while the mail text shows the name
		// without it. An aBlank of 0 matches no field, because resource ids are never 0.
		for (int tId : aIds) {
			((EditText) tEditor.findViewById(tId)).setText(tId == aBlank ? "" : " " + myReport.getResources().getResourceEntryName(tId));
		}
		return tEditor;
	}

	private static void press(AlertDialog aDialog, int aButton) {
		aDialog.getButton(aButton).performClick();
		// Idling the main looper lets the work the click posts, such as a picker callback or the
		// delete, finish before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity aEditor) {
		// Back is how an editor saves its fields; the assertion checks that Back also closes the
		// editor.
		aEditor.onBackPressed();
		assertTrue(aEditor.isFinishing());
	}

	private void fillAll() throws Exception {
		// List positions 1 to 4 get rows 0 to 3, with every field filled and none blank.
		for (int i = 0; i < 4; i++) {
			back(type(i + 1, ourRows[i], 0));
		}
	}

	/** Clicks a photo button; the camera's output file, made there, bears the button's pinned id. */
	private static File camera(Activity aVehicle, int aButton) {
		aVehicle.findViewById(aButton).performClick();
		// peek leaves the camera intent queued, so a later getNextStartedActivityForResult can
		// still take it in order to send a result.
		Intent tCamera = shadowOf(aVehicle).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, tCamera.getAction());
		File tFile = new File(((Uri) tCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The file is named after the button's id plus ".jpg" and already exists before the camera
		// runs.
		assertEquals(aButton + ".jpg", tFile.getName());
		assertTrue(tFile.exists());
		return tFile;
	}

	/** Upright: taller than wide, the red half on top. */
	private static void assertUpright(Bitmap aBitmap) {
		assertTrue(aBitmap.getHeight() > aBitmap.getWidth());
		// Sampling the middle column one pixel in from the top and bottom edges keeps the check
		// off the border rows.
		int nTop = aBitmap.getPixel(aBitmap.getWidth() / 2, 1);
		int nBottom = aBitmap.getPixel(aBitmap.getWidth() / 2, aBitmap.getHeight() - 2);
		assertTrue(Color.red(nTop) > 200 && Color.blue(nBottom) > 200);
	}

	private static Bitmap thumbnail(Activity aVehicle, int aButton) {
		return ((BitmapDrawable) ((ImageButton) aVehicle.findViewById(aButton)).getDrawable()).getBitmap();
	}

	private void assertWiped(File... aFiles) {
		Map<String, ?> tStored = myReport.getSharedPreferences("Tuv_Rheinland_Profile", 0).getAll();
		// The profile must hold 16 empty strings, one for each field in ourRows (7 + 4 + 4 + 1),
		// so wiping empties the values and keeps the keys.
		assertEquals(16, tStored.size());
		for (Object tValue : tStored.values()) {
			assertEquals("", tValue);
		}
		for (File tFile : aFiles) {
			assertFalse(tFile.exists());
		}
	}

	private void assertPage(String sAsset) throws Exception {
		Activity tPage = TestSupport.next(myReport);
		assertEquals("file:///android_asset/" + sAsset, shadowOf((WebView) tPage.findViewById(R.id.myWebView)).getLastLoadedUrl());
		// Opening the asset throws if it is missing, so the page must exist as well as have been
		// loaded.
		myReport.getAssets().open(sAsset).close();
	}

	@Test
	public void infoRowTogglesAndRowsAndContactButtonOpenTheirScreens() throws Exception {
		ListView tList = (ListView) myReport.findViewById(R.id.myDamageReportListView);
		// Row 0 toggles in place: the first click shows the full text with "weniger", the second
		// the short text with "mehr".
		for (int tText : new int[] {R.string.label_damage_info_full, R.string.label_damage_info_short}) {
			tList.performItemClick(tList.getChildAt(0), 0, 0);
			assertEquals(myReport.getString(tText), text(myReport, R.id.myInfoText));
			assertEquals(tText == R.string.label_damage_info_full ? "weniger" : "mehr", text(myReport, R.id.myMoreLessText));
		}
		Class<?>[] tExpected = {ETuvPersonDataActivity.class, ETuvVehicleData.class, ETuvBesichtungsterminActivity.class, ETuvKommentar.class};
		// Rows 1 to 4 each start their own editor class, in the order of tExpected.
		for (int i = 1; i <= 4; i++) {
			assertEquals(tExpected[i - 1], openRow(i).getClass());
		}
		myReport.findViewById(R.id.myContactButton).performClick();
		assertPage("kontakt-schaden.html");
	}

	@Test
	public void termsAndWithdrawalTextsOpenTheirPages() throws Exception {
		myReport.findViewById(R.id.myAGBText).performClick();
		assertPage("agb.html");
		myReport.findViewById(R.id.myWiderText).performClick();
		assertPage("widerrufsbelehrung.html");
	}

	@Test
	public void editorsLoadTheirFieldsAndSaveThemOnBackAndAppointmentTakesThePickers() throws Exception {
		// Fills every row, sets the appointment through the pickers, then reopens each editor and
		// checks every field.
		fillAll();
		Activity tAppointment = openRow(3);
		tAppointment.findViewById(R.id.myBesichtigungsDatumEdit).performClick();
		DatePickerDialog tDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 0 appears as 01 in the expected date text
		// below; time (9, 5) appears as "09:05".
		tDate.updateDate(2027, 0, 5);
		press(tDate, DialogInterface.BUTTON_POSITIVE);
		tAppointment.findViewById(R.id.myBesichtigungsZeitEdit).performClick();
		TimePickerDialog tTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tTime.updateTime(9, 5);
		press(tTime, DialogInterface.BUTTON_POSITIVE);
		back(tAppointment);
		// Fields set by the pickers hold their formatted values; every other field holds the typed
		// text with its leading space.
		for (int i = 0; i < 4; i++) {
			Activity tEditor = openRow(i + 1);
			for (int tId : ourRows[i]) {
				String sExpected = tId == R.id.myBesichtigungsDatumEdit ? "05.01.2027" : tId == R.id.myBesichtigungsZeitEdit ? "09:05"
						: " " + myReport.getResources().getResourceEntryName(tId);
				assertEquals(sExpected, text(tEditor, tId));
			}
		}
	}

	@Test
	public void photoIsTurnedUprightAndShownOnItsButtonAlsoAfterRecreation() throws Exception {
		ListView tList = (ListView) myReport.findViewById(R.id.myDamageReportListView);
		tList.performItemClick(tList.getChildAt(2), 2, 0);
		// The editor is built from the started intent through a controller so that it can be
		// recreated in the middle of a capture.
		ActivityController<ETuvVehicleData> tController = Robolectric.buildActivity(ETuvVehicleData.class,
				shadowOf(myReport).getNextStartedActivity()).setup();
		File tFile = camera(tController.get(), R.id.myImageButton4);
		// A 320x160 landscape JPEG is written, left half red and right half blue, and tagged with
		// EXIF rotate 90. Turned clockwise it becomes 160x320 with red on top, which assertUpright
		// checks.
		int[] tPixels = new int[320 * 160];
		for (int i = 0; i < tPixels.length; i++) {
			tPixels[i] = i % 320 < 160 ? Color.RED : Color.BLUE;
		}
		FileOutputStream tOut = new FileOutputStream(tFile);
		Bitmap.createBitmap(tPixels, 320, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, tOut);
		tOut.close();
		ExifInterface tExif = new ExifInterface(tFile.getPath());
		tExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		tExif.saveAttributes();
		// The camera intent is taken now and the editor recreated before the result arrives, which
		// checks that the photo still lands on button 4.
		Intent tCamera = shadowOf(tController.get()).getNextStartedActivityForResult().intent;
		tController.recreate();
		Activity tVehicle = tController.get();
		// The old drawable is kept so the test can wait until the button's image is replaced,
		// because the thumbnail is not set synchronously.
		Drawable tBefore = ((ImageButton) tVehicle.findViewById(R.id.myImageButton4)).getDrawable();
		shadowOf(tVehicle).receiveResult(tCamera, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> ((ImageButton) tVehicle.findViewById(R.id.myImageButton4)).getDrawable() != tBefore);
		assertUpright(thumbnail(tVehicle, R.id.myImageButton4));
		// The file on disk must be upright too, and so must the thumbnail shown when the editor is
		// reopened.
		assertUpright(BitmapFactory.decodeFile(tFile.getPath()));
		assertUpright(thumbnail(openRow(2), R.id.myImageButton4));
	}

	@Test
	public void sendNeedsBothBoxesAndTheRequiredFieldsThenMailsTheReportAndOffersToDelete() throws Exception {
		// First with no box checked, then with only the terms box: both times sending shows the
		// same notice, so both boxes are required.
		for (CheckBox tBox : new CheckBox[] {null, (CheckBox) myReport.findViewById(R.id.myAGBRadio)}) {
			if (tBox != null) {
				tBox.setChecked(true);
			}
			myReport.findViewById(R.id.mySendenButton).performClick();
			AlertDialog tNotice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(myReport.getString(R.string.label_Bitte_AGB), shadowOf(tNotice).getMessage());
			tNotice.dismiss();
		}
		((CheckBox) myReport.findViewById(R.id.myWiderRadio)).setChecked(true);
		int[] tRequired = {R.id.myNameEdit, R.id.myCityEdit, R.id.myPhoneEdit, R.id.myEmailEdit};
		int[] tMessages = {R.string.label_bitte_name, R.string.label_bitte_stadt, R.string.label_bitte_tel, R.string.label_bitte_email};
		// Each pass retypes every person field with one required field blank. Sending then reopens
		// the person editor and shows that field's message, in the order name, city, phone, email.
		for (int i = 0; i < 4; i++) {
			back(type(1, ourRows[0], tRequired[i]));
			myReport.findViewById(R.id.mySendenButton).performClick();
			assertEquals(ETuvPersonDataActivity.class, TestSupport.next(myReport).getClass());
			assertEquals(myReport.getString(tMessages[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// Only buttons 2 and 5 get photos, so exactly those two files are attached, in button
		// order.
		Activity tVehicle = openRow(2);
		File tSecond = camera(tVehicle, R.id.myImageButton2);
		File tFifth = camera(tVehicle, R.id.myImageButton5);
		fillAll();
		myReport.findViewById(R.id.mySendenButton).performClick();
		// The mail goes through a chooser started for a result; the actual send intent sits in the
		// chooser's EXTRA_INTENT.
		Intent tChooser = shadowOf(myReport).getNextStartedActivityForResult().intent;
		Intent tMail = tChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, tMail.getAction());
		assertEquals("[schadensmeldung@example.com]", Arrays.toString(tMail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		// The body lists the sections in editor order, but within the vehicle data Kennzeichen
		// comes before Fahrgestellnummer, unlike the order of the editor fields.
		assertEquals("Online-Schadensmeldung\n\nPersönliche Daten\n\nVorname: myFirstNameEdit\nName: myNameEdit\n"
				+ "Straße: myStreetEdit\nPLZ: myZipEdit\nOrt: myCityEdit\nTelefon: myPhoneEdit\nE-Mail: myEmailEdit\n\n"
				+ "Fahrzeugdaten\n\nHersteller: myHerstellerEdit\nModell: myModellEdit\nKennzeichen: myKennzeichenEdit\n"
				+ "Fahrgestellnummer: myFahrgestellnummerEdit\n\nBesichtigungstermin\n\n"
				+ "Besichtigungstermin: myBesichtigungsDatumEdit\nBesichtigungszeit: myBesichtigungsZeitEdit\n"
				+ "Besichtigungsstadt: myBesichtigungsStadtEdit\nBesichtigungsstraße: myBesichtigungsstrasseEdit\n\n"
				+ "Kommentare\n\nmyKommtarEdit\n\n", tMail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList(Uri.fromFile(tSecond), Uri.fromFile(tFifth)), tMail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// A successful chooser result leads to an offer to delete the captured data; confirming it
		// wipes every field and both photos.
		shadowOf(myReport).receiveResult(tChooser, Activity.RESULT_OK, null);
		AlertDialog tOffer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(myReport.getString(R.string.label_erfassten_Daten_geloscht), shadowOf(tOffer).getMessage());
		press(tOffer, DialogInterface.BUTTON_POSITIVE);
		assertWiped(tSecond, tFifth);
	}

	@Test
	public void deleteButtonEmptiesEveryFieldAndRemovesTheSixPhotos() throws Exception {
		fillAll();
		Activity tVehicle = openRow(2);
		int[] tButtons = {R.id.myImageButton1, R.id.myImageButton2, R.id.myImageButton3, R.id.myImageButton4, R.id.myImageButton5, R.id.myImageButton6};
		File[] tFiles = new File[6];
		for (int i = 0; i < 6; i++) {
			tFiles[i] = camera(tVehicle, tButtons[i]);
		}
		myReport.findViewById(R.id.myLoschenButtoon).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertWiped(tFiles);
	}
}
