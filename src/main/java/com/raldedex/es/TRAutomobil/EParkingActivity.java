/*
 * Shows a map of the device's current position and lets the user remember it as a parking spot,
 * with an optional reminder alarm at a chosen date and time. onCreate wires the views and picks a
 * location provider, onStart and onStop register and remove location updates, and each fix moves
 * the position marker through updateWithNewLocation. rememberParking copies the latest fix into
 * myParkingLocation and saves it with the alarm settings to the preferences file, onResume
 * rebuilds the screen from that file, and doneParking clears it. updateReminder schedules a
 * broadcast that EParkingReceiver turns into a notification reopening this activity.
 */
package com.raldedex.es.TRAutomobil;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.Calendar;
import java.util.List;

public class EParkingActivity extends MapActivity implements LocationListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
  /**
   * Preference file name and keys, shared by onResume, rememberParking, doneParking,
   * onCheckedChanged, onTimeSet and onDateSet; each key is read with the same type it is written
   * with (boolean, float or long).
   */
  private static final String eParkingFSP = "FSP_Parking";
  private static final String eParkingHasLocation = "ParkingHasLocation";
  private static final String eParkingHasAlarm = "ParkingHasAlarm";
  private static final String eParkingLatitude = "ParkingLatitude";
  private static final String eParkingLongitude = "ParkingLongitude";
  private static final String eParkingAlarm = "ParkingAlarm";
  /**
   * Fixed notification id, so a later alarm replaces the earlier notification instead of adding a
   * second one.
   */
  private static final int eParkingNotification = 100;
  /**
   * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog.
   */
  private static final int eParkingDateDialog = 2;
  private static final int eParkingTimeDialog = 1;
  private MapView myMapView = null;
  private Button myDateButton = null;
  private Button myTimeButton = null;
  private Button myToggleButton = null;
  private CheckBox myAlarmBox = null;
  private MapController myMapController = null;
  private LocationManager myLocationManager = null;
  private List<Overlay> myOverlayList = null;
  private EItemizedOverlay myLocationOverlay = null;
  /**
   * Static, so the drawables are loaded once in onCreate and reused by later instances of the
   * activity.
   */
  private static Drawable ourLocationDrawable = null;
  private String myProvider = null;
  private EItemizedOverlay myParkingOverlay = null;
  private static Drawable ourParkingDrawable = null;
  /**
   * Latest fix from the provider; stays null until a last known location or an update arrives.
   */
  private Location myLocation = null;
  /**
   * Alarm time, edited in place by the date and time pickers and read by updateReminder.
   */
  private Calendar myAlarmCalendar = null;
  /**
   * Non-null exactly while a parking spot is remembered; it decides the toggle button text, which
   * menu items are enabled, and whether alarm edits are saved and scheduled.
   */
  private Location myParkingLocation = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.eparking);
    myMapView = (MapView) findViewById(R.id.myMapView);
    myDateButton = (Button) findViewById(R.id.myDateButton);
    myTimeButton = (Button) findViewById(R.id.myTimeButton);
    myToggleButton = (Button) findViewById(R.id.myToggleButton);
    myAlarmBox = (CheckBox) findViewById(R.id.myAlarmCheckBox);
    // All setup depends on the map view; without it no listeners are attached and
    // myLocationManager stays null, so onStart and onStop skip location work.
    if (myMapView != null) {
      if (myDateButton != null) {
        myDateButton.setOnClickListener(this);
      }
      if (myTimeButton != null) {
        myTimeButton.setOnClickListener(this);
      }
      if (myToggleButton != null) {
        myToggleButton.setOnClickListener(this);
      }
      if (myAlarmBox != null) {
        myAlarmBox.setOnCheckedChangeListener(this);
      }
      // This is the map's own overlay list, so adding or removing overlays here changes what the
      // map draws.
      myOverlayList = myMapView.getOverlays();
      if (ourLocationDrawable == null) {
        ourLocationDrawable = getResources().getDrawable(R.drawable.mark);
      }
      if (ourParkingDrawable == null) {
        ourParkingDrawable = getResources().getDrawable(R.drawable.park);
      }
      myMapController = myMapView.getController();

      // Configure Zoom
      myMapController.setZoom(17);
      myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

      // Asks for a fine, low-power, free provider among enabled ones; getBestProvider returns null
      // when none matches, and GPS is then used as a fallback.
      if (myLocationManager != null) {
        // Einstellungen für LocationProvider
        Criteria tCriteria = new Criteria();
        tCriteria.setAccuracy(Criteria.ACCURACY_FINE); // ACCURACY_COARSE AND ACCURACY_FINE
        tCriteria.setAltitudeRequired(false);
        tCriteria.setBearingRequired(false);
        tCriteria.setCostAllowed(false);
        tCriteria.setPowerRequirement(Criteria.POWER_LOW); // POWER_LOW AND POWER_HIGH

        // best Provider Auswahl
        myProvider = myLocationManager.getBestProvider(tCriteria, true);
        if (myProvider == null) {
          myProvider = LocationManager.GPS_PROVIDER;
        }
        // The last known location may be null; updateWithNewLocation ignores null, and updateZoom
        // does nothing while both locations are null.
        myLocation = myLocationManager.getLastKnownLocation(myProvider);
        updateWithNewLocation(myLocation);
        updateZoom();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (myProvider == null) {
      myProvider = LocationManager.GPS_PROVIDER;
    }
    if (myLocationManager != null) {
      // Updates at most every 2000 ms and only after 5 m of movement, delivered to
      // onLocationChanged; onStop removes them again.
      myLocationManager.requestLocationUpdates(myProvider, 2000, 5, this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // State is reloaded from the preferences file on every resume, so a remembered spot and alarm
    // survive a restart of the activity.
    SharedPreferences tSettings = getSharedPreferences(eParkingFSP, MODE_PRIVATE);
    boolean bHasLocation = tSettings.getBoolean(eParkingHasLocation, false);
    boolean bHasAlarm = tSettings.getBoolean(eParkingHasAlarm, false);
    if (myAlarmBox != null) {
      myAlarmBox.setChecked(bHasAlarm);
    }
    if (myTimeButton != null) {
      myTimeButton.setEnabled(bHasAlarm);
    }
    if (myDateButton != null) {
      myDateButton.setEnabled(bHasAlarm);
    }
    // With an alarm saved, the stored time wins; the default argument keeps the calendar's current
    // value if no time was stored.
    if (bHasAlarm) {
      if (myAlarmCalendar == null) {
        myAlarmCalendar = Calendar.getInstance();
      }
      myAlarmCalendar.setTimeInMillis(tSettings.getLong(eParkingAlarm, myAlarmCalendar.getTimeInMillis()));
    } else if (myAlarmCalendar == null) { // Alarm-zeit ist noch nicht initialisiert!!!
      myAlarmCalendar = Calendar.getInstance();
      myAlarmCalendar.set(Calendar.SECOND, 0);
      myAlarmCalendar.add(Calendar.HOUR, 1);
    }
    if (bHasLocation) {
      // Coordinates are stored as float and widened back to double, so they keep only float
      // precision.
      double nLatitude = tSettings.getFloat(eParkingLatitude, 0.0f);
      double nLongitude = tSettings.getFloat(eParkingLongitude, 0.0f);
      myParkingLocation = new Location("settings");
      myParkingLocation.setLatitude(nLatitude);
      myParkingLocation.setLongitude(nLongitude);
      // addParkingLocation reuses one overlay and adds it to the map only if absent, so repeated
      // resumes don't stack markers.
      addParkingLocation(myParkingLocation);
      if (myToggleButton != null) {
        myToggleButton.setText(R.string.button_done);
      }
    } else {
      // schon Alarm-Zeit abgelaufen???
      if (myAlarmCalendar != null) {
        Calendar tCalendar = Calendar.getInstance(); // aktuelle Systemzeit
        if (tCalendar.compareTo(myAlarmCalendar) >= 0) { // myAlarmCalendar <= tCalendar
          myAlarmCalendar = Calendar.getInstance();
          myAlarmCalendar.set(Calendar.SECOND, 0);
          myAlarmCalendar.add(Calendar.HOUR, 1); // auf 1h nach jetzt setzen
        }
      }
      // If the preferences hold no spot but memory still does, memory is brought in line by
      // dropping the marker.
      if (myParkingLocation != null) {
        myParkingLocation = null;
        if (myParkingOverlay != null) {
          myParkingOverlay.clearOverlayItems();
          myOverlayList.remove(myParkingOverlay);
          myMapView.postInvalidate();
        }
      }
      if (myToggleButton != null) {
        myToggleButton.setText(R.string.button_remember);
      }
    }
    // Labels show day.month.year and 24-hour time; Calendar.MONTH counts from zero, so a value of
    // 2 is shown as 03, and 9:05 shows as "09:05 Uhr".
    if (myAlarmCalendar != null) {
      if (myDateButton != null) {
        myDateButton.setText(String.format("%02d.%02d.%04d", myAlarmCalendar.get(Calendar.DAY_OF_MONTH), myAlarmCalendar.get(Calendar.MONTH) + 1, myAlarmCalendar.get(Calendar.YEAR)));
      }
      if (myTimeButton != null) {
        myTimeButton.setText(String.format("%02d:%02d Uhr", myAlarmCalendar.get(Calendar.HOUR_OF_DAY), myAlarmCalendar.get(Calendar.MINUTE)));
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (myLocationManager != null) {
      // Stops location updates while the activity is not visible, pairing with the request in
      // onStart.
      myLocationManager.removeUpdates(this);
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu pMenu) {
    MenuInflater tInflater = getMenuInflater();
    tInflater.inflate(R.menu.eparkingmenu, pMenu);
    return super.onCreateOptionsMenu(pMenu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu pMenu) {
    // Remember is enabled only without a spot and Done only with one, matching the toggle button's
    // behavior in onClick.
    MenuItem tRememberItem = pMenu.findItem(R.id.myMenuRemember);
    MenuItem tDoneItem = pMenu.findItem(R.id.myMenuDone);
    if (tRememberItem != null) {
      tRememberItem.setEnabled(myParkingLocation == null);
    }
    if (tDoneItem != null) {
      tDoneItem.setEnabled(myParkingLocation != null);
    }
    return super.onPrepareOptionsMenu(pMenu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem pItem) {
    boolean bResult;
    switch (pItem.getItemId()) {
      case R.id.myMenuRemember:
        rememberParking();
        bResult = true;
        break;
      case R.id.myMenuDone:
        doneParking();
        bResult = true;
        break;
      default: bResult = super.onOptionsItemSelected(pItem); break;
    }
    return bResult;
  }

  @Override
  protected Dialog onCreateDialog(int pTag) {
    Dialog tDialog = null;
    switch (pTag) {
      // Both pickers read myAlarmCalendar, which onResume always sets before any button can be
      // clicked. onClick removes the cached dialog first, so each opening shows the current values.
      case eParkingDateDialog: tDialog = new DatePickerDialog(this, this, myAlarmCalendar.get(Calendar.YEAR), myAlarmCalendar.get(Calendar.MONTH), myAlarmCalendar.get(Calendar.DAY_OF_MONTH)); break;
      // The last argument puts the time picker in 24-hour mode, matching the button label format.
      case eParkingTimeDialog: tDialog = new TimePickerDialog(this, this, myAlarmCalendar.get(Calendar.HOUR_OF_DAY), myAlarmCalendar.get(Calendar.MINUTE), true); break;
    }
    return tDialog;
  }

  @Override
  protected boolean isRouteDisplayed() {
    return false;
  }

  private void updateWithNewLocation(Location pLocation) {
    if (pLocation != null) {
      // GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated: 48.1371
      // becomes 48137100.
      Double tGeoLat = pLocation.getLatitude() * 1E6;
      Double tGeoLng = pLocation.getLongitude() * 1E6;
      GeoPoint tPoint = new GeoPoint(tGeoLat.intValue(), tGeoLng.intValue());
      OverlayItem tItem = new OverlayItem(tPoint, "Aktuelle Position", "");

      // The position overlay is created and added to the map once; each later fix replaces its
      // single item.
      if (myLocationOverlay == null) {
        myLocationOverlay = new EItemizedOverlay(ourLocationDrawable, true);
        myOverlayList.add(myLocationOverlay);
      }
      myLocationOverlay.clearOverlayItems();
      myLocationOverlay.addOverlayItem(tItem);
      myMapView.postInvalidate();
      // Centers on the new fix first; updateZoom may then recenter on the midpoint between the fix
      // and the parking spot.
      myMapController.animateTo(tPoint);
      updateZoom();
    }
  }
  
  private void addParkingLocation(Location pLocation) {
    // Created lazily and added to the map only when a spot is shown; doneParking and onResume take
    // it off the map again.
    if (myParkingOverlay == null) {
      myParkingOverlay = new EItemizedOverlay(ourParkingDrawable, false);
    }
    if (myParkingOverlay != null) {
      myParkingOverlay.clearOverlayItems();
      Double tGeoLat = pLocation.getLatitude() * 1E6;
      Double tGeoLng = pLocation.getLongitude() * 1E6;
      GeoPoint tPoint = new GeoPoint(tGeoLat.intValue(), tGeoLng.intValue());
      OverlayItem tItem = new OverlayItem(tPoint, "Parkplatz", "");
      myParkingOverlay.addOverlayItem(tItem);
      if (!myOverlayList.contains(myParkingOverlay)) {
        myOverlayList.add(myParkingOverlay);
      }
      myMapView.postInvalidate();
    }
  }
  
  @Override
  public void onProviderDisabled(String pProvider) {
    // Only a disabled GPS provider shows the toast; other providers are ignored.
    if (pProvider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
      Toast.makeText(this, R.string.toast_no_gps, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onProviderEnabled(String provider) { //not used!
    
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) { // auch not used
    
  }

  @Override
  public void onLocationChanged(Location location) {
    myLocation = location;
    updateWithNewLocation(myLocation);
  }

  /**
   * Target of the alarm set in updateReminder; it posts a notification whose tap opens
   * EParkingActivity. It is static so the system can create it without an activity instance.
   */
  public static class EParkingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context pContext, Intent pIntent) {
      NotificationManager tManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification tNotification = new Notification(R.drawable.ic_launcher, pContext.getResources().getString(R.string.label_alarm), System.currentTimeMillis());
      PendingIntent contentIntent = PendingIntent.getActivity(pContext, 0, new Intent(pContext, EParkingActivity.class), 0);
      tNotification.setLatestEventInfo(pContext, pContext.getResources().getString(R.string.app_name) + " - " + pContext.getResources().getString(R.string.label_alarm), pContext.getResources().getString(R.string.label_Die_Parkuhr_lauft_ab), contentIntent);
      // DEFAULT_ALL adds the default sound, vibration and lights; flags is assigned, not combined,
      // so the notification goes away when tapped and alerts only once if reposted under the same
      // id.
      tNotification.defaults |= Notification.DEFAULT_ALL;
      tNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
      tManager.notify(eParkingNotification, tNotification);
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The checkbox always enables or disables the pickers, but saves and schedules only while a
    // spot is remembered; otherwise rememberParking saves its state later.
    if (buttonView == myAlarmBox) {
      if (myTimeButton != null) {
        myTimeButton.setEnabled(isChecked);
      }
      if (myDateButton != null) {
        myDateButton.setEnabled(isChecked);
      }
      if (myParkingLocation != null) {
        SharedPreferences tSettings = getSharedPreferences(eParkingFSP, MODE_PRIVATE);
        SharedPreferences.Editor tEditor = tSettings.edit();
        tEditor.putBoolean(eParkingHasAlarm, isChecked);
        tEditor.commit();
        // Unchecking cancels the pending alarm; checking schedules it at the current
        // myAlarmCalendar.
        if (!isChecked) {
          cancelReminder();
        } else {
          updateReminder();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v == myDateButton) {
      removeDialog(eParkingDateDialog);
      showDialog(eParkingDateDialog);
    } else if (v == myTimeButton) {
      removeDialog(eParkingTimeDialog);
      showDialog(eParkingTimeDialog);
    } else if (v == myToggleButton) {
      if (myParkingLocation == null) {
        rememberParking();
      }else {
        doneParking();
      }
    }
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Only hour and minute change and the date is kept; if the result is already past,
    // AlarmManager fires the alarm immediately.
    myAlarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    myAlarmCalendar.set(Calendar.MINUTE, minute);
    if (myTimeButton != null) {
      myTimeButton.setText(String.format("%02d:%02d Uhr", myAlarmCalendar.get(Calendar.HOUR_OF_DAY), myAlarmCalendar.get(Calendar.MINUTE)));
    }
    // Without a spot the new time is held only in memory until rememberParking writes it.
    if (myParkingLocation != null) {
      updateReminder();
      SharedPreferences tSettings = getSharedPreferences(eParkingFSP, MODE_PRIVATE);
      SharedPreferences.Editor tEditor = tSettings.edit();
      tEditor.putLong(eParkingAlarm, myAlarmCalendar.getTimeInMillis());
      tEditor.commit();
    }
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // Sets year, month and day but keeps hour and minute; monthOfYear counts from zero like
    // Calendar.MONTH, so it is passed through as is.
    myAlarmCalendar.set(year, monthOfYear, dayOfMonth);
    if (myDateButton != null) {
      myDateButton.setText(String.format("%02d.%02d.%04d", myAlarmCalendar.get(Calendar.DAY_OF_MONTH), myAlarmCalendar.get(Calendar.MONTH) + 1, myAlarmCalendar.get(Calendar.YEAR)));
    }
    if (myParkingLocation != null) {
      updateReminder();
      SharedPreferences tSettings = getSharedPreferences(eParkingFSP, MODE_PRIVATE);
      SharedPreferences.Editor tEditor = tSettings.edit();
      tEditor.putLong(eParkingAlarm, myAlarmCalendar.getTimeInMillis());
      tEditor.commit();
    }
  }
  
  private void rememberParking() {
    // Takes the latest fix as the spot; if no fix has arrived yet, an alert is shown and no state
    // changes.
    myParkingLocation = myLocation;
    if (myParkingLocation != null) {
      addParkingLocation(myParkingLocation);
      SharedPreferences tSettings = getSharedPreferences(eParkingFSP, MODE_PRIVATE);
      SharedPreferences.Editor tEditor = tSettings.edit();
      tEditor.putBoolean(eParkingHasLocation, true);
      tEditor.putFloat(eParkingLatitude, (float) myParkingLocation.getLatitude());
      tEditor.putFloat(eParkingLongitude, (float) myParkingLocation.getLongitude());
      // The alarm flag comes from the checkbox, and the time is stored even when the alarm is off.
      if (myAlarmBox != null) {
        tEditor.putBoolean(eParkingHasAlarm, myAlarmBox.isChecked());
      }else {
        tEditor.putBoolean(eParkingHasAlarm, false);
      }
      if (myAlarmCalendar != null) {
        tEditor.putLong(eParkingAlarm, myAlarmCalendar.getTimeInMillis());
      }
      tEditor.commit();
      // A reminder is scheduled only when the alarm box is checked.
      if (myAlarmBox != null && myAlarmBox.isChecked()) {
        updateReminder();
      }
      if (myToggleButton != null) {
        myToggleButton.setText(R.string.button_done);
      }
      updateZoom();
    } else {
      AlertDialog tDialog = new AlertDialog.Builder(this).create();
      tDialog.setMessage(getResources().getString(R.string.label_Die_Position_konnte_nicht_ermittelt_werden));
      tDialog.show();
    }
  }

  private void doneParking() {
    // Acts only when a parking marker exists; both flags are set false while latitude, longitude
    // and time stay in the file, where onResume ignores them because it reads those values only
    // when their flag is set.
    if (myParkingOverlay != null) {
      myParkingOverlay.clearOverlayItems();
      myOverlayList.remove(myParkingOverlay);
      myParkingLocation = null;
      myMapView.postInvalidate();
      SharedPreferences tSettings = getSharedPreferences(eParkingFSP, MODE_PRIVATE);
      SharedPreferences.Editor tEditor = tSettings.edit();
      tEditor.putBoolean(eParkingHasLocation, false);
      tEditor.putBoolean(eParkingHasAlarm, false);
      tEditor.commit();
      cancelReminder();
      updateZoom();
      if (myToggleButton != null) {
        myToggleButton.setText(R.string.button_remember);
      }
    }
  }

  /**
   * Same explicit intent and request code 0 as cancelReminder, so both refer to one PendingIntent;
   * setting it again replaces any earlier alarm, so only one reminder is pending.
   */
  private void updateReminder() {
    Intent tIntent = new Intent(this, EParkingReceiver.class);
    PendingIntent tPendingIntent = PendingIntent.getBroadcast(this, 0, tIntent, 0);
    AlarmManager tAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    tAlarmManager.set(AlarmManager.RTC_WAKEUP, myAlarmCalendar.getTimeInMillis(), tPendingIntent);
  }
  
  private void cancelReminder() {
    Intent tIntent = new Intent(this, EParkingReceiver.class);
    PendingIntent tPendingIntent = PendingIntent.getBroadcast(this, 0, tIntent, 0);
    AlarmManager tAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    tAlarmManager.cancel(tPendingIntent);
  }
  
  private void updateZoom() {
    // With both locations present the view spans from position to spot; with only one, both ends
    // are the same object. Right after rememberParking they are the same object too, until the
    // next fix replaces myLocation.
    Location tFrom = myLocation != null ? myLocation : myParkingLocation;
    Location tTo = myParkingLocation != null ? myParkingLocation : myLocation;
    if (tFrom != null) {
      int nFromLat = (int) (tFrom.getLatitude() * 1E6);
      int nFromLng = (int) (tFrom.getLongitude() * 1E6);
      int nToLat = (int) (tTo.getLatitude() * 1E6);
      int nToLng = (int) (tTo.getLongitude() * 1E6);
      // Identical endpoints have no span to fit, so a fixed zoom of 17 is used.
      if (tFrom == tTo) {
        myMapController.setZoom(17);
      } else {
        // Spans are in microdegrees: 48.137100 to 48.139100 gives a latitude span of 2000, and the
        // center becomes (48137100 + 48139100) / 2 = 48138100.
        myMapController.zoomToSpan(Math.abs(nFromLat - nToLat), Math.abs(nFromLng - nToLng));
      }
      myMapController.animateTo(new GeoPoint((nFromLat + nToLat) / 2, (nFromLng + nToLng) / 2));
    }
  }
}
