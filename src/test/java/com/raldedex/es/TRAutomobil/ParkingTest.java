/*
 * Exercises the parking screen. A GPS fix centres the map, and remembering the spot stores it in
 * the FSP_Parking preferences. An optional alarm is scheduled with AlarmManager, and when it fires
 * it posts a notification that reopens the screen. map() reduces the map to zoom, centre and
 * marker text, and alarm() reads the single scheduled alarm back as a formatted time. The second
 * test covers remembering without a fix, a past alarm time being reset on restart, unticking the
 * alarm, and the toast shown when GPS is switched off.
 */
package com.raldedex.es.TRAutomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

	private final Context myApp = RuntimeEnvironment.getApplication();
	private final LocationManager myLocationManager = (LocationManager) myApp.getSystemService(Context.LOCATION_SERVICE);
	private final AlarmManager myAlarmManager = (AlarmManager) myApp.getSystemService(Context.ALARM_SERVICE);
	/**
	 * The preferences the parking screen writes; the tests read them to check what was remembered.
	 */
	private final SharedPreferences myPreferences = myApp.getSharedPreferences("FSP_Parking", Context.MODE_PRIVATE);

	@Test
	public void fixRememberAlarmNotificationComingBackAndDone() throws Exception {
		TestSupport.start();
		// Enables GPS before building the activity, so the fixes simulated by fix() reach it.
		shadowOf(myLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<EParkingActivity> tController = Robolectric.buildActivity(EParkingActivity.class).setup();
		Activity tActivity = tController.get();
		fix(40.4168, -3.7038);
		// The map is at zoom 17, centred on the fix, with only the current-position marker.
		// Coordinates are in microdegrees, so 40.4168 becomes 40416800.
		assertEquals("17 40416800,-3703800 [Aktuelle Position 40416800,-3703800]", map(tActivity));

		Button tDate = (Button) tActivity.findViewById(R.id.myDateButton);
		Button tTime = (Button) tActivity.findViewById(R.id.myTimeButton);
		// The date and time buttons stay disabled until the alarm box is ticked.
		assertFalse(tDate.isEnabled() || tTime.isEnabled());
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		assertTrue(tDate.isEnabled() && tTime.isEnabled());
		// Using next year keeps the picked date in the future, whatever today is.
		int nYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickDate(tDate, nYear);
		pickTime(tTime, 9, 30);
		// pickDate always chooses 5 January (month 0), shown as 05.01.
		assertEquals("05.01." + nYear + " 09:30 Uhr", tDate.getText() + " " + tTime.getText());
		// Choosing a time schedules nothing while no spot is remembered.
		assertTrue(shadowOf(myAlarmManager).getScheduledAlarms().isEmpty());

		Button tToggle = (Button) tActivity.findViewById(R.id.myToggleButton);
		// Remembering the spot writes the position and alarm flags and schedules the alarm picked
		// earlier.
		tToggle.performClick();
		assertEquals("Erledigt", tToggle.getText().toString());
		assertTrue(myPreferences.getBoolean("ParkingHasLocation", false) && myPreferences.getBoolean("ParkingHasAlarm", false));
		assertEquals(40.4168f, myPreferences.getFloat("ParkingLatitude", 0), 0);
		assertEquals(-3.7038f, myPreferences.getFloat("ParkingLongitude", 0), 0);
		assertEquals("05.01." + nYear + " 09:30 Uhr", alarm());
		fix(40.4268, -3.6938);
		// With a parked spot, the map shows both markers at zoom 15, centred on their midpoint:
		// (40426800 + 40416800) / 2 = 40421800 and (-3693800 + -3703800) / 2 = -3698800.
		assertEquals("15 40421800,-3698800 [Aktuelle Position 40426800,-3693800][Parkplatz 40416800,-3703800]", map(tActivity));

		// Changing the time while a spot is remembered reschedules the single alarm and stores its
		// trigger time under ParkingAlarm.
		pickTime(tTime, 10, 45);
		assertEquals("05.01." + nYear + " 10:45 Uhr", alarm());
		assertEquals(alarmTime(), myPreferences.getLong("ParkingAlarm", 0));
		ScheduledAlarm tAlarm = shadowOf(myAlarmManager).getScheduledAlarms().get(0);
		shadowOf(myAlarmManager).fireAlarm(tAlarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the looper lets the fired alarm's broadcast run, which posts the notification
		// with id 100.
		Notification tNotification = shadowOf((NotificationManager) myApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals("Die Parkuhr läuft ab.", shadowOf(tNotification).getContentText().toString());
		Intent tIntent = shadowOf(tNotification.contentIntent).getSavedIntent();
		// The notification's content intent must resolve to an activity; the test then launches it
		// after destroying the first one.
		assertNotNull(myApp.getPackageManager().resolveActivity(tIntent, 0));

		tController.pause().stop().destroy();
		tActivity = Robolectric.buildActivity(EParkingActivity.class, tIntent).setup().get();
		tToggle = (Button) tActivity.findViewById(R.id.myToggleButton);
		assertEquals("Erledigt", tToggle.getText().toString());
		assertTrue(((CheckBox) tActivity.findViewById(R.id.myAlarmCheckBox)).isChecked());
		tDate = (Button) tActivity.findViewById(R.id.myDateButton);
		tTime = (Button) tActivity.findViewById(R.id.myTimeButton);
		assertTrue(tDate.isEnabled() && tTime.isEnabled());
		assertEquals("05.01." + nYear + " 10:45 Uhr", tDate.getText() + " " + tTime.getText());
		// The parked point is read back from float preferences, so it comes out one microdegree
		// off the fix: 40416801 and -3703799.
		assertTrue(map(tActivity).endsWith("[Parkplatz 40416801,-3703799]"));

		tToggle.performClick();
		assertEquals("Parkplatz merken", tToggle.getText().toString());
		// Done clears both flags, cancels the alarm, and again shows only the current position at
		// zoom 17.
		assertFalse(myPreferences.getBoolean("ParkingHasLocation", true) || myPreferences.getBoolean("ParkingHasAlarm", true));
		assertTrue(shadowOf(myAlarmManager).getScheduledAlarms().isEmpty());
		assertEquals("17 40426800,-3693800 [Aktuelle Position 40426800,-3693800]", map(tActivity));
	}

	@Test
	public void noFixDialogUntickCancelsPastAlarmRestartsAndGpsOffToast() throws Exception {
		TestSupport.start();
		shadowOf(myLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<EParkingActivity> tController = Robolectric.buildActivity(EParkingActivity.class).setup();
		Activity tActivity = tController.get();
		// Remembering without any fix shows an error dialog and writes nothing to the preferences.
		shadowOf(tActivity).clickMenuItem(R.id.myMenuRemember);
		assertEquals("Die Position konnte nicht ermittelt werden.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(myPreferences.contains("ParkingHasLocation"));

		Button tDate = (Button) tActivity.findViewById(R.id.myDateButton);
		Button tTime = (Button) tActivity.findViewById(R.id.myTimeButton);
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		// A date in 2020 lies in the past.
		pickDate(tDate, 2020);
		assertEquals("05.01.2020", tDate.getText().toString());
		// After the restart, the past alarm time is replaced with one hour from now, shown across
		// both buttons.
		tController.pause().stop().restart().start().resume();
		Calendar tHourAhead = Calendar.getInstance();
		tHourAhead.add(Calendar.HOUR, 1);
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm 'Uhr'").format(tHourAhead.getTime()), tDate.getText() + " " + tTime.getText());

		fix(40.4168, -3.7038);
		shadowOf(tActivity).clickMenuItem(R.id.myMenuRemember);
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		// Ticking the box while a spot is remembered schedules one alarm at once; unticking
		// cancels it and clears ParkingHasAlarm.
		assertEquals(1, shadowOf(myAlarmManager).getScheduledAlarms().size());
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		assertTrue(shadowOf(myAlarmManager).getScheduledAlarms().isEmpty());
		assertFalse(myPreferences.getBoolean("ParkingHasAlarm", true));

		// Disabling GPS while the screen runs brings up the toast asking to switch it on.
		shadowOf(myLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GPS ist ausgeschaltet. Bitte schalten Sie GPS ein.", ShadowToast.getTextOfLatestToast());
	}

	private void fix(double aLatitude, double aLongitude) {
		Location tLocation = new Location(LocationManager.GPS_PROVIDER);
		tLocation.setLatitude(aLatitude);
		tLocation.setLongitude(aLongitude);
		// Advances the looper clock three seconds before stamping the fix, so its time and
		// elapsed-realtime values are taken after that advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tLocation.setTime(System.currentTimeMillis());
		tLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(myLocationManager).simulateLocation(tLocation);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickDate(Button aDate, int aYear) {
		aDate.performClick();
		DatePickerDialog tPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so every picked date is 5 January of aYear.
		tPicker.updateDate(aYear, 0, 5);
		// Pressing the positive button and then idling lets the date listener update the button
		// text.
		tPicker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(Button aTime, int aHour, int aMinute) {
		aTime.performClick();
		TimePickerDialog tPicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tPicker.updateTime(aHour, aMinute);
		tPicker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long alarmTime() {
		List<ScheduledAlarm> tAlarms = shadowOf(myAlarmManager).getScheduledAlarms();
		// Fails unless exactly one RTC_WAKEUP alarm is scheduled, then returns its trigger time in
		// wall-clock milliseconds.
		assertEquals(1, tAlarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, tAlarms.get(0).type);
		return tAlarms.get(0).triggerAtTime;
	}

	private String alarm() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm 'Uhr'").format(new Date(alarmTime()));
	}

	/** Zoom, centre and the markers of the activity's map. */
	private static String map(Activity aActivity) {
		MapView tMap = (MapView) aActivity.findViewById(R.id.myMapView);
		// The centre and markers use the map's E6 integer coordinates, so 40.4168 degrees shows as
		// 40416800.
		StringBuilder tText = new StringBuilder(tMap.getZoomLevel() + " " + tMap.getMapCenter().getLatitudeE6() + "," + tMap.getMapCenter().getLongitudeE6() + " ");
		for (Overlay tOverlay : tMap.getOverlays()) {
			// Every overlay is cast to ItemizedOverlay, and markers are listed overlay by overlay
			// in their stored order.
			ItemizedOverlay<?> tItems = (ItemizedOverlay<?>) tOverlay;
			for (int i = 0; i < tItems.size(); i++) {
				tText.append("[" + tItems.getItem(i).getTitle() + " " + tItems.getItem(i).getPoint().getLatitudeE6() + "," + tItems.getItem(i).getPoint().getLongitudeE6() + "]");
			}
		}
		return tText.toString();
	}
}
