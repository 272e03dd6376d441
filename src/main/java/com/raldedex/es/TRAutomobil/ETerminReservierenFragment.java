/*
 * Shows a summary of the chosen appointment, the customer's data and the selected checkpoint's
 * address, and sends the booking when the button is pressed. The host fills the fields through
 * setIhrTermin and setIhrDaten, and onCreateView copies the cached values into the views. The
 * booking goes through the shared ECheckpointUpdater with this fragment registered as its
 * notifier, and a progress dialog stays open until the reply. A reply made only of digits opens
 * the confirmation activity with it as the booking number. Any other reply is shown as a toast.
 */
package com.raldedex.es.TRAutomobil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpoint;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointDatabase;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.es.TRAutomobil.checkpoints.ETerminActivity;
import com.raldedex.es.TRAutomobil.checkpoints.ETerminbetatigungActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ETerminReservierenFragment extends Fragment implements ECheckpointUpdater.ECheckpointTerminBookVacancyNotifier {
	
	
	/**
	 * These fields cache values set before the view exists, so onCreateView can show them. They
	 * are also the data sent with the booking.
	 */
	private String vehicleType   = null;
	private String prufart       = null;
	private String date          = null;
	private String time          = null;
	private String anrede 			 = null;
	private String vorname 		   = null;
	private String name 				 = null;
	private String tel 					 = null;
	private String email 		   	 = null;
	private String mobil 	 	  	 = null;
	private String kfz 					 = null;
	protected String secondLastName      = null;
	
	private TextView myTextViewIhrdaten = null;
	private TextView myTextViewCheckpoint = null;

	private ProgressDialog myProgressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.eterminreservierung, null);
		
		if (vehicleType != null) {
			((TextView)v.findViewById(R.id.myterminreservierungTextviewVehicletype)).setText(vehicleType);
		}
		if (prufart != null) {
			((TextView)v.findViewById(R.id.myterminreservierungTextviewPrufart)).setText(prufart);		
		}
		// A date stored as year-month-day is shown as day.month.year. If it cannot be parsed, the
		// raw string is shown instead.
		if (date != null) {
		    try {
		        SimpleDateFormat tInFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		        SimpleDateFormat tOutFormat = new SimpleDateFormat("dd.MM.yyyy",Locale.getDefault());
		        Date tDate = tInFormat.parse(date);
				((TextView)v.findViewById(R.id.myterminreservierungTextviewDate)).setText(tOutFormat.format(tDate));
		    } catch (ParseException e) {
		        e.printStackTrace();
				((TextView)v.findViewById(R.id.myterminreservierungTextviewDate)).setText(date);		        
		    }
		}
		if (time != null) {
			((TextView)v.findViewById(R.id.myterminreservierungTextviewTime)).setText(time);		 
		}

		myTextViewIhrdaten = (TextView) v.findViewById(R.id.myterminreservierungTextviewIhreDaten);
		// Renders the personal data here for the case where setIhrDaten ran before this text view
		// existed.
		setTextViewIhrDaten(anrede, vorname, name, tel, mobil, email, kfz, secondLastName);
		
		myTextViewCheckpoint = (TextView)v.findViewById(R.id.myTerminReservierungTextviewCheckpoint);
		// The checkpoint id comes from the activity intent extra "checkpointid", with 0 as the
		// default. If no checkpoint is found, the text view keeps its layout text.
		ECheckpoint tCheckpoint = ECheckpointDatabase.instance(getActivity()).checkpointById(getActivity().getIntent().getLongExtra("checkpointid", 0));
		if (tCheckpoint != null) {
			String name = tCheckpoint.name;
			String street = tCheckpoint.street;
			String house = tCheckpoint.house;
			String zip = tCheckpoint.zip;
			String city = tCheckpoint.city;			
			// Produces three lines: name, then street and house number, then zip code and city.
			myTextViewCheckpoint.setText(name+"\n"+street+" "+house+"\n"+zip+" "+city);
		}
		
		v.findViewById(R.id.myterminreservierungbutton).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				 ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
				 tUpdater.addTerminBookVacancyNotifier(ETerminReservierenFragment.this);
				 // The ids come from the activity, and the contact fields come from this
				 // fragment's cache. The email and mobile number are sent again as notification
				 // targets only when their checkboxes were ticked, otherwise as empty strings.
				 tUpdater.fetchBookVacancy(""+getActivity().getIntent().getLongExtra("checkpointid", 0),
						                       ""+((ETerminActivity)getActivity()).getVehicletypeid(),
						                       ""+((ETerminActivity)getActivity()).getPrufartid(),
						                       date,
						                       time,
						                       ((ETerminActivity)getActivity()).getUserid().toString(),
						                       kfz,
						                       email,
						                       vorname, 
						                       name, 
						                       tel, 
						                       ((ETerminActivity)getActivity()).getAnredeid().toString(),  
						                       (((ETerminActivity)getActivity()).isEmailcheck()? email : ""),
						                       ""+((ETerminActivity)getActivity()).getTage(),
						                       (((ETerminActivity)getActivity()).isSmscheck()? mobil : ""),
						                       secondLastName,
						                       "123457");
				 
							// One dialog is created and reused on later clicks. It is cancelled in
							// onCheckpointTerminBookVacancyFinished.
							if (myProgressDialog == null) {
								myProgressDialog = new ProgressDialog(getActivity());
							}
							myProgressDialog.setMessage(getActivity().getString (R.string.progress_Book));
							myProgressDialog.show();				 
			}
		});
		return v;
	}

	/**
	 * Only stores the values and does not touch any view, so they appear only if this runs before
	 * onCreateView.
	 */
	public void setIhrTermin (String vehicleType, String prufart, String date, String time) {
		this.vehicleType   = vehicleType;
		this.prufart       = prufart;
		this.date          = date;
		this.time          = time;	
	}

	/**
	 * Stores the values and also refreshes the summary straight away when the view already exists.
	 */
	public void setIhrDaten(String anrede, String vorname, String name, String tel, String mobil, String email, String kfz, String secondLastName) {
		this.anrede = anrede;
		this.vorname = vorname;
		this.name = name;
		this.tel = tel;
		this.mobil = mobil;
		this.email = email;
		this.kfz = kfz;
		this.secondLastName = secondLastName;
		setTextViewIhrDaten(anrede , vorname ,name, tel, mobil, email, kfz, secondLastName);
	}

	public void setTextViewIhrDaten (String anrede , String vorname, String name, String tel, String mobil, String email, String kfz, String secondLastName) {
		// The text is written only when the view exists and every value except secondLastName is
		// non-null.
		if (myTextViewIhrdaten != null && anrede != null && vorname != null && name != null && tel != null && mobil != null && email != null && kfz != null) {
			String tFirstNameLabel = getString(R.string.label_firstname);
			String tEmailLabel= getString (R.string.label_e_mail);
			String tPhoneLabel= getString (R.string.label_Telefon);
			String tMobileLabel= getString (R.string.label_Mobil);
			String tPlateLabel= getString (R.string.label_KFZ_Kennzeichen);
			myTextViewIhrdaten.setText(tFirstNameLabel+": "+anrede+" "+vorname+" "+name +" "+secondLastName+"\n"+tEmailLabel+": "+email+"\n\n"+tPhoneLabel+": "+tel+"\n"+tMobileLabel+": "+mobil+"\n\n"+tPlateLabel+": "+kfz);			
		}
	}
	
	/**
	 * A booking reply that comes after the wizard is left finds no fragment to deliver to.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ECheckpointUpdater.instance(getActivity()).removeTerminBookVacancyNotifier(this);
	}

	@Override
	public void onCheckpointTerminBookVacancyFinished(String aString) {
		// The progress dialog is closed on every reply, including null.
		if (myProgressDialog != null) {
			myProgressDialog.cancel();
		}
		
		if (aString != null) {
			// A digits-only reply is passed as the "Buchungsnummer" extra to the confirmation
			// activity, started with request code 5. Any other non-null reply is treated as a
			// message for the user.
			if (aString.matches("\\d*")) {
				Intent i = new Intent(getActivity(), ETerminbetatigungActivity.class);
				i.putExtra("Buchungsnummer", aString);
				startActivityForResult(i,5);
			} else {
				Toast.makeText (getActivity(), aString, Toast.LENGTH_LONG).show();
			}
		}
	}	
	
}
