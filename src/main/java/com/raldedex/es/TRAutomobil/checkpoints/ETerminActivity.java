/*
 * Runs a three-page booking wizard in a ViewPager that is kept in step with a radio group:
 * checking a button moves the pager, and selecting a page checks the matching button. myLastPage
 * is the highest page the user may reach. Fragments raise or lower it through switchToPage or
 * lockAtCurrentPage, which also decide which buttons respond to taps. Pages pass their input
 * through the setters and through setIhrTermin or setIhrDaten, which keep the ids here and forward
 * the display text to the reservation fragment at position 2. Results from started activities
 * either fill in date and time on the first page or close the wizard.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.raldedex.es.TRAutomobil.ETerminAuswahlFragment;
import com.raldedex.es.TRAutomobil.ETerminReservierenFragment;
import com.raldedex.es.TRAutomobil.R;

public class ETerminActivity extends FragmentActivity {
	/**
	 * Keeps the same three fragment instances for the whole activity, which is why getItem can be
	 * used to reach a live page.
	 */
	private ETerminPagerAdapter adapter;
	private ViewPager myViewPager;
	private RadioGroup myRadioGroup;
	private String userid;
	private long vehicletypeid;
	private long prufartid;
	private Long anredeid;
	private boolean smscheck;
	private boolean emailcheck;
	private short tage; //Fahrzeug ist "NICHT FÄLLIG"? Wenn ja <> 0, bei "FÄLLIG" == 0

	
	/**
	 * Starts at 0, so only the first page can be reached until a fragment calls switchToPage or
	 * lockAtCurrentPage.
	 */
	private int myLastPage = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eterminactivity);
		
		// the pager uses all fragments, to keep dynamic data between them
		adapter = new ETerminPagerAdapter(getSupportFragmentManager());

		myRadioGroup = (RadioGroup) findViewById(R.id.myterminradiogroup);

		myViewPager = (ViewPager) findViewById(R.id.viewpagerTermin);
		myViewPager.setAdapter(adapter);
		myViewPager.setFocusable(false);

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the radio group in step with the page, whether it was reached by swiping
				// or by code.
				switch (position) {
				case 0:
					myRadioGroup.check(R.id.myterminradiobuttonauswahl);
					break;
				case 1:
					myRadioGroup.check(R.id.myterminradiobuttonperson);
					break;
				case 2:
					myRadioGroup.check(R.id.myterminradiobuttonreservierung);
					break;
				}
				// prevent moving past the last unlocked page
				if (position > myLastPage)
					myViewPager.setCurrentItem(myLastPage, false);

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				//  called if we scroll a page left or right
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// switch the pager page when a radio button is checked
		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reached both by user taps and by the page listener's check calls; taps on the
				// later buttons only arrive once enableRadioButtons has made them clickable.
				switch (checkedId) {
				case R.id.myterminradiobuttonauswahl:
					myViewPager.setCurrentItem(0);
					break;
				case R.id.myterminradiobuttonperson:
					myViewPager.setCurrentItem(1);

					break;
				case R.id.myterminradiobuttonreservierung:
					myViewPager.setCurrentItem(2);
					break;
				}
			}
		});
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public long getVehicletypeid() {
		return vehicletypeid;
	}

	public void setVehicletypeid(long vehicletypeid) {
		this.vehicletypeid = vehicletypeid;
	}
	
	public long getPrufartid() {
		return prufartid;
	}

	public void setPrufartid(long prufartid) {
		this.prufartid = prufartid;
	}
	
	public Long getAnredeid() {
		return anredeid;
	}

	public void setAnredeid(Long anredeid) {
		this.anredeid = anredeid;
	}

	/**
	 * Forwards the display strings to the reservation page in the order vehicle type, inspection
	 * type, date, time, and keeps the two ids for the booking.
	 */
	public void setIhrTermin(String date, String time, String vehicletype,String prufart, long vehicletypeid, long prufartid) {
		((ETerminReservierenFragment) adapter.getItem(2)).setIhrTermin(vehicletype, prufart, date, time);
		this.vehicletypeid = vehicletypeid;
		this.prufartid = prufartid;
	}
	
	public void setIhrDaten (ETerminSalutation anrede, String vorname, String name, String tel, String mobil, String email, String kfz, String secondLastName)
	{
		// Only the salutation's server id is kept here, while its text goes to the reservation
		// page for display; anrede must not be null.
		anredeid = anrede.serverId;
		((ETerminReservierenFragment) adapter.getItem(2)).setIhrDaten(anrede.text, vorname, name, tel, mobil, email, kfz, secondLastName);
	}

	public void switchToPage(int aPageId) {
		// The lock has to be raised before moving, because the page listener snaps any position
		// above myLastPage back, and moving first would be undone.
		myLastPage = aPageId;
		myViewPager.setCurrentItem(aPageId, true);
		enableRadioButtons();
	}

	public void lockAtCurrentPage() {
		// Can also lower the lock: on page 1 with myLastPage 2, this sets it to 1 and the
		// reservation button stops responding.
		myLastPage = myViewPager.getCurrentItem();
		enableRadioButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		switch (requestCode) {
			// For request code 65539, a successful result passes the returned date and time extras
			// to the first page; any other result leaves that page unchanged.
			case 65539:
				switch (resultCode) {
						case RESULT_OK:
							((ETerminAuswahlFragment) adapter.getItem(0)).setDateTime(i.getStringExtra("date"), i.getStringExtra("time"));
							break;
						default:
							break;
				}
				break;
			// For request code 196613, a successful result ends the wizard; other results keep it
			// open.
			case 196613:
				switch (resultCode) {
						case RESULT_OK:
							finish();
							break;
						default:
							break;
				}
				break;
		}

	}

	public boolean isSmscheck() {
		return smscheck;
	}

	public void setSmscheck(boolean smscheck) {
		this.smscheck = smscheck;
	}

	public boolean isEmailcheck() {
		return emailcheck;
	}

	public void setEmailcheck(boolean emailcheck) {
		this.emailcheck = emailcheck;
	}

	public short getTage() {
		return tage;
	}

	public void setTage(short tage) {
		this.tage = tage;
	}

	/**
	 * Makes the buttons up to myLastPage clickable and focusable and the later ones inert. The
	 * first button is never changed, so the first page stays reachable, and a value outside 0 to 2
	 * changes nothing.
	 */
	private void enableRadioButtons()
	{
		switch (myLastPage) {
		case 0:
			findViewById(R.id.myterminradiobuttonperson).setFocusable(false);
			findViewById(R.id.myterminradiobuttonreservierung).setFocusable(false);
			findViewById(R.id.myterminradiobuttonperson).setClickable(false);
			findViewById(R.id.myterminradiobuttonreservierung).setClickable(false);
			break;
		case 1:
			findViewById(R.id.myterminradiobuttonperson).setFocusable(true);
			findViewById(R.id.myterminradiobuttonreservierung).setFocusable(false);
			findViewById(R.id.myterminradiobuttonperson).setClickable(true);
			findViewById(R.id.myterminradiobuttonreservierung).setClickable(false);
			break;

		case 2:
			findViewById(R.id.myterminradiobuttonperson).setFocusable(true);
			findViewById(R.id.myterminradiobuttonreservierung).setFocusable(true);
			findViewById(R.id.myterminradiobuttonperson).setClickable(true);
			findViewById(R.id.myterminradiobuttonreservierung).setClickable(true);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of leaving: only the positive button finishes the
		// activity, and the negative one just closes the dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.label_Termin_beenden);
		b.setMessage(R.string.label_Termin_wirklich_beenden);
		b.setPositiveButton(R.string.ja, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ETerminActivity.this.finish();
			}
		});
		b.setNegativeButton(R.string.nein, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		b.create().show();
	}
}
