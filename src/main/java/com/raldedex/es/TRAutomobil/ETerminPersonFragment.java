/*
 * Collects the personal and contact details for an appointment booking and checks them before the
 * wizard moves on. The salutation choices arrive later through a notifier: the view registers this
 * fragment with the shared ECheckpointUpdater, requests the list, and fills the spinner when the
 * list comes back. Pressing the next button checks the fields in a fixed order and shows a toast
 * for the first failure. Once every check passes, the data, the notification choices and a lead
 * time in days go to the hosting ETerminActivity, which then switches to page 2.
 */
package com.raldedex.es.TRAutomobil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.es.TRAutomobil.checkpoints.ETerminActivity;
import com.raldedex.es.TRAutomobil.checkpoints.ETerminSalutation;

import java.util.ArrayList;

public class ETerminPersonFragment extends Fragment implements ECheckpointUpdater.ECheckpointTerminSalutationsNotifier {

	private Spinner	anredeSpinner;
	private Spinner vorherSpinner;
	private EditText vornameEdit;
	private EditText nameEdit;
	private EditText telEdit;
	private EditText mobEdit;
	private EditText emailEdit;
	private EditText emailwEdit;
	private EditText kfzEdit;
	private EditText zweiNameEdit;
	private CheckBox	smscheck;
	private CheckBox	emailcheck;
	
	
	@SuppressLint("NewApi")

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is inflated without a parent, and the fragment framework attaches the returned
		// view itself.
		View v = inflater.inflate(R.layout.eterminperson, null);
		anredeSpinner = (Spinner)v.findViewById(R.id.myTerminPersonSpinnerAnrede);
		
		// anredeSpinner is assigned before the fetch starts. The notifier is registered before
		// fetchSalutations, so a reply that arrives at any point finds both in place.
		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
		tUpdater.addTerminSalutationsNotifier(this);
		tUpdater.fetchSalutations();
		
		vorherSpinner = (Spinner)v.findViewById(R.id.myTerminPersonSpinnerVorher);
		// The option positions of this resource array are turned into days by the switch in the
		// click handler.
		vorherSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.vorherauswahl)));
		((ArrayAdapter<String>)vorherSpinner.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		vornameEdit = (EditText) v.findViewById (R.id.myTerminPersonEditVormane);
		nameEdit = (EditText) v.findViewById (R.id.myTerminPersonEditName);
		telEdit = (EditText) v.findViewById (R.id.myTerminPersonEditTelnummer);
		mobEdit = (EditText) v.findViewById (R.id.myTerminPersonEditMobilNummer);
		emailEdit = (EditText) v.findViewById (R.id.myTerminPersonEditEMail);
		emailwEdit = (EditText) v.findViewById (R.id.myTerminPersonEditEMailW);
		kfzEdit = (EditText) v.findViewById (R.id.myTerminPersonEditKFZ);
		zweiNameEdit = (EditText) v.findViewById (R.id.myTerminPersonEditzweiName);
		smscheck = (CheckBox) v.findViewById (R.id.myTerminPersonCheckboxSMSBenachrichtigung);
		emailcheck = (CheckBox) v.findViewById (R.id.myTerminPersonCheckboxEMailBenachrichtigung);
		// Appends an asterisk to the repeat-email and plate labels to mark them as required. The
		// null checks let layouts without these labels inflate without error.
		TextView tLabel = (TextView)v.findViewById(R.id.myRepeatEMailLabel);
		if (tLabel !=null){
			tLabel.setText(tLabel.getText()+ "*");
		}
		tLabel = (TextView)v.findViewById(R.id.myCodePlateLabel);
		if (tLabel !=null){
			tLabel.setText(tLabel.getText()+ "*");
		}
		
		v.findViewById(R.id.buttonWeiter).setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				// The checks run in order: surname, email present, email format, repeated email
				// present, repeated email equal, plate present, plate format, and a mobile number
				// if SMS is ticked. The first failure shows its toast and the page stays. First
				// name, phone and second surname are never checked.
				if (nameEdit != null && ! nameEdit.getText().toString().equals("")) {
					if (emailEdit != null && ! emailEdit.getText().toString().equals("")) {				
						if ((emailEdit != null) && (emailEdit.getText().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-züöäÜÖÄ0-9.-]+\\.[A-Za-z]{2,4}" ))){
							if (emailwEdit != null && ! emailwEdit.getText().toString().equals("")) {
								if (emailEdit.getText().toString().equals(emailwEdit.getText().toString())) {
									if (kfzEdit != null &&  !kfzEdit.getText().toString().equals("")) {
										// The pattern wants up to 4 letters, then 1 to 4 digits,
										// then 2 to 4 letters, with optional single spaces between
										// them. "AB 123 CD" matches, but "AB123" fails because it
										// has no trailing letters.
										if (kfzEdit.getText().toString().matches("^[A-Za-z]{0,4} ?[0-9]{1,4} ?[A-Za-z]{2,4}$") && kfzEdit != null) {
											// Asking for SMS notification without a mobile number
											// blocks the step. Email notification needs nothing
											// extra here, because the email was already required
											// above.
											if (smscheck.isChecked() && ( mobEdit == null || mobEdit.getText().toString().equals("") )  ){
												Toast.makeText(getActivity(), R.string.label_Sie_wollen_per_SMS, Toast.LENGTH_LONG).show();	
											}	else {
												((ETerminActivity)getActivity()).setIhrDaten((ETerminSalutation)anredeSpinner.getSelectedItem(), vornameEdit.getText().toString(), nameEdit.getText().toString(), telEdit.getText().toString(), mobEdit.getText().toString(), emailEdit.getText().toString(), kfzEdit.getText().toString(),zweiNameEdit.getText().toString());
												((ETerminActivity)getActivity()).setSmscheck (smscheck.isChecked());
												((ETerminActivity)getActivity()).setEmailcheck (emailcheck.isChecked());
												// Position 0 becomes 1 day, 1 becomes 3 days and 2
												// becomes 7 days. Any other position leaves 0.
												short tage=0;
												switch (vorherSpinner.getSelectedItemPosition()) {
													case 0:
														tage=1;
														break;
													case 1:
														tage=3;
														break;
													case 2:
														tage=7;
														break;
												}
												((ETerminActivity)getActivity()).setTage (tage);
												((ETerminActivity)getActivity()).switchToPage(2);
											}
										} else {
											Toast.makeText(getActivity(), R.string.label_falsch_kfz, Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(getActivity(), R.string.label_kein_kfz, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(getActivity(), R.string.label_kein_Email2, Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(), R.string.label_kein_wEmail, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), R.string.label_falsch_email, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), R.string.label_kein_Email, Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(getActivity(), R.string.label_kein_Nachname, Toast.LENGTH_LONG).show();
				}
			}
		});
	
		return v;
	}

	/**
	 * Runs when the salutation fetch finishes. The spinner is only replaced when there is a list,
	 * a view and an attached activity. Otherwise the spinner keeps whatever adapter it had.
	 */
	@Override
	public void onCheckpointTerminSalutationsFinished(
			ArrayList<ETerminSalutation> aList) {
		
		if (aList != null && anredeSpinner != null && getActivity() != null) {
			anredeSpinner.setAdapter(new ArrayAdapter<ETerminSalutation>(getActivity(), android.R.layout.simple_spinner_item, aList));
			((ArrayAdapter<ETerminSalutation>)anredeSpinner.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}		
	}	

}
