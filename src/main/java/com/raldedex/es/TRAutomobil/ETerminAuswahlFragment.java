/*
 * Runs one page of an appointment wizard: the user picks a vehicle category, then a service for
 * that category, then a date and time, and the chosen slot is then reserved. Categories are read
 * synchronously from the local checkpoint database in onCreate. Services arrive asynchronously
 * from ECheckpointUpdater through onCheckpointTerminVehicleServiceFinished, and the date and time
 * arrive through setDateTime. The Weiter button sends a block request whose answer comes back in
 * onCheckpointTerminBlockFinished. The selected ids, myServiceList and myWeiter are shared by
 * these callbacks, and the fragment must be registered as a notifier before each request is sent.
 */
package com.raldedex.es.TRAutomobil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointCategory;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointCategoryList;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointDatabase;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointServiceToVehicle;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.es.TRAutomobil.checkpoints.ETerminActivity;
import com.raldedex.es.TRAutomobil.checkpoints.ETerminDatumActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ETerminAuswahlFragment extends Fragment implements
        ECheckpointUpdater.ECheckpointTerminNotifier,
        ECheckpointUpdater.ECheckpointTerminBlockNotifier,
        AdapterView.OnItemSelectedListener {
    /**
     * Categories of the current checkpoint; list index i is shown at vehicle spinner position i +
     * 1 because position 0 is the placeholder.
     */
    private ECheckpointCategoryList myCategoryList = null;
    private ArrayAdapter<String> myVehicleTypeAdapter = null;
    /**
     * Backs myServiceTypeAdapter with no placeholder, so a service spinner position equals its
     * list index; each service answer replaces the whole list.
     */
    private ArrayList<ECheckpointServiceToVehicle> myServiceList = null;
    private ArrayAdapter<ECheckpointServiceToVehicle> myServiceTypeAdapter = null;
    private EditText myDateEdit = null;
    private EditText myTimeEdit = null;
    private ProgressDialog myProgressDialog = null;
    private Spinner myServiceTypeSpinner = null;
    private Spinner myVehicleTypeSpinner = null;
    private final String TAG = "ETerminAuswahlFragment";
    /**
     * Server id of the chosen category, where 0 means none; onCreate seeds it from the intent so a
     * category can arrive preselected.
     */
    private long myVehicleTypeId = 0;
    private long myServiceTypeId = 0;
    /**
     * Date as received in yyyy-MM-dd form; this form is sent with the block request, while the
     * date field shows dd.MM.yyyy.
     */
    private String myDateString = null;
    /**
     * Set when a category is chosen while no activity is attached; onResume then runs the deferred
     * service fetch.
     */
    private boolean myFetchServiceTypes = false;
    private boolean myWeiter = false;

    public ETerminAuswahlFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myCategoryList = ECheckpointDatabase.instance(getActivity()).allCategory(getActivity().getIntent().getLongExtra("checkpointid", 0));
        // A missing Category_serverId extra reads as 0, which leaves no category preselected.
        myVehicleTypeId = getActivity().getIntent().getExtras().getLong("Category_serverId");
        // first entry is the "please choose" placeholder, so spinner positions are offset by one
        List<String> tItems = new ArrayList<String>();
        tItems.add(getResources().getString(R.string.label_please_choose));
        for (ECheckpointCategory tCategory : myCategoryList.itemList()) {
            tItems.add(tCategory.name);
        }
        myVehicleTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tItems);
        myVehicleTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        Log.d(TAG, "view wird erstellt");
        View tView = aInflater.inflate(R.layout.eterminauswahl, aContainer, false);
        myVehicleTypeSpinner = (Spinner) tView.findViewById(R.id.myterminauswahlspinnerfahrzeugtype);
        if (myVehicleTypeSpinner != null) {
            myVehicleTypeSpinner.setAdapter(myVehicleTypeAdapter);
            if (myVehicleTypeId > 0) {
                // Counting starts at 1 to skip the placeholder: a match at list index 2 selects
                // spinner position 3.
                int nCount = 1;
                for (ECheckpointCategory tCategory : myCategoryList.itemList()) {
                    if (tCategory.serverId == myVehicleTypeId) {
                        myVehicleTypeSpinner.setSelection(nCount);
                        break;
                    }
                    nCount++;
                }
            }
            myVehicleTypeSpinner.setOnItemSelectedListener(this);
        }
        myServiceTypeSpinner = (Spinner) tView.findViewById(R.id.myterminauswahlspinnerService);
        if (myServiceTypeSpinner != null) {
            // The empty adapter is created only when no category is preselected; with a
            // preselection the spinner gets its adapter from the service answer, and an adapter
            // kept from an earlier view is reused.
            if (myServiceTypeAdapter == null && myVehicleTypeId <= 0) {
                myServiceList = new ArrayList<ECheckpointServiceToVehicle>();
                myServiceTypeAdapter = new ArrayAdapter<ECheckpointServiceToVehicle>(getActivity(), android.R.layout.simple_spinner_item, myServiceList);
                myServiceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            if (myServiceTypeAdapter != null) {
                myServiceTypeSpinner.setAdapter(myServiceTypeAdapter);
            }
            if (myServiceTypeId > 0) {
                // Starts at 0 because the service list has no placeholder entry.
                int nCount = 0;
                for (ECheckpointServiceToVehicle tService : myServiceList) {
                    if (tService.serverId == myServiceTypeId) {
                        myServiceTypeSpinner.setSelection(nCount);
                        break;
                    }
                    nCount++;
                }
            }
            myServiceTypeSpinner.setOnItemSelectedListener(this);
        }
        myDateEdit = (EditText) tView.findViewById(R.id.myterminauswahleditdatum);
        myDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Acts only when a real category is selected and the service spinner has entries
                // (getCount is 0 without an adapter). The picker gets the category serverId at
                // spinner position minus 1 and uses request code 3.
                if (myVehicleTypeSpinner.getSelectedItemPosition() != 0 && myServiceTypeSpinner.getCount() != 0) {
                    if (myServiceList.size() == 0) {
                        Toast.makeText(getActivity(), R.string.label_kein_Prufart, Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent(getActivity(), ETerminDatumActivity.class);
                        i.putExtra("checkpointid", getActivity().getIntent().getLongExtra("checkpointid", 0));
                        i.putExtra("VehicleType", myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId);
                        i.putExtra("VehicleTypeService", ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId);
                        startActivityForResult(i, 3);
                    }
                }
            }
        });

        myTimeEdit = (EditText) tView.findViewById(R.id.myterminauswahledittime);
        // Same behaviour as the date field: either field opens the same date picker with the same
        // extras.
        myTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (myVehicleTypeSpinner.getSelectedItemPosition() != 0 && myServiceTypeSpinner.getCount() != 0) {
                    if (myServiceList.size() == 0) {
                        Toast.makeText(getActivity(), R.string.label_kein_Prufart, Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent(getActivity(), ETerminDatumActivity.class);
                        i.putExtra("checkpointid", getActivity().getIntent().getLongExtra("checkpointid", 0));
                        i.putExtra("VehicleType", myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId);
                        i.putExtra("VehicleTypeService", ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId);
                        startActivityForResult(i, 3);
                    }
                }
            }
        });
        tView.findViewById(R.id.buttonWeiter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Checks run in this order: category, then service, then time. Only the time field
                // is tested because setDateTime fills date and time together.
                if (myVehicleTypeId <= 0) {
                    Toast.makeText(getActivity(), R.string.label_kein_Fahrzeugtyp, Toast.LENGTH_LONG).show();
                } else if (myServiceTypeId <= 0) {
                    Toast.makeText(getActivity(), R.string.label_kein_Prufart, Toast.LENGTH_LONG).show();
                } else if (myTimeEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.label_kein_DatumUhrzeit, Toast.LENGTH_LONG).show();
                } else {
                    // myWeiter is set once the block request is sent and cleared by any new
                    // selection or date, or by a block answer that is not a user id, so a press
                    // after a held slot goes straight to page 1 without blocking the slot again.
                    if (myWeiter) {
                        ((ETerminActivity) getActivity()).switchToPage(1);
                    } else {
                        // One dialog is shared by the service fetch and the block request, so it
                        // is created on first use and only its message changes.
                        if (myProgressDialog == null) {
                            myProgressDialog = new ProgressDialog(getActivity());
                        }
                        myProgressDialog.setMessage(getResources().getString(R.string.label_Der_gewahlte_Termin));
                        myProgressDialog.show();
                        ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
                        // Registration happens before fetchBlock so the answer can reach this
                        // fragment. This registration is removed only in onDestroy, not in the
                        // block callback.
                        tUpdater.addTerminBlockNotifier(ETerminAuswahlFragment.this);
                        // Ids are sent as decimal strings built with "" + value. The date goes in
                        // its yyyy-MM-dd form, and the time as shown in the field.
                        tUpdater.fetchBlock(""+getActivity().getIntent().getLongExtra("checkpointid", 0), "" + myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId, "" + ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId, myDateString,myTimeEdit.getText().toString());
                        myWeiter = true;
                    }
                }
            }
        });
        return tView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myFetchServiceTypes) {
            fetchServiceTypes();
            // The flag is cleared so the deferred fetch runs only once.
            myFetchServiceTypes = false;
        }
    }

    /**
     * A reply that comes after the wizard is left finds no fragment to deliver to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
        tUpdater.removeTerminNotifier(this);
        tUpdater.removeTerminBlockNotifier(this);
    }

    @Override
    public void onCheckpointTerminVehicleServiceFinished(ArrayList<ECheckpointServiceToVehicle> aList) {
        ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
        // Unregistering on the answer means every later fetch must register again, which
        // fetchServiceTypes does.
        tUpdater.removeTerminNotifier(this);
        myServiceList = new ArrayList<ECheckpointServiceToVehicle>();
        myServiceList.addAll(aList);
        if (myProgressDialog != null) {
            myProgressDialog.cancel();
        }
        // A new adapter is built for each answer and rebound to the spinner, replacing the one
        // that pointed at the old list.
        myServiceTypeAdapter = new ArrayAdapter<ECheckpointServiceToVehicle>(getActivity(), android.R.layout.simple_spinner_item, myServiceList);
        myServiceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        myServiceTypeSpinner.setAdapter(myServiceTypeAdapter);
        // The first service becomes the default, so Weiter works without touching the service
        // spinner. An empty answer leaves the id at 0, and Weiter then shows the no-service
        // message. A later selection event for position 0 finds the same id and returns early, so
        // date and time are not cleared.
        myServiceTypeId = 0;
        if (myServiceList.size() > 0) {
            myServiceTypeSpinner.setSelection(0);
            myServiceTypeId = myServiceList.get(0).serverId;
        }
    }

    /**
     * Expects the date as yyyy-MM-dd and shows it as dd.MM.yyyy, so the year moves to the end and
     * day and month swap places.
     */
    public void setDateTime(String date, String time) {
        myDateString = date;
        try {
            SimpleDateFormat tInFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat tOutFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            Date tDate = tInFormat.parse(myDateString);
            myDateEdit.setText(tOutFormat.format(tDate));
            ((ETerminActivity) getActivity()).lockAtCurrentPage();
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed is shown unchanged, and myDateString keeps that raw text
            // for the block request.
            myDateEdit.setText(date);
        }
        myTimeEdit.setText(time);
        // A new date or time cancels any slot held before, so the next Weiter press asks the
        // server again.
        myWeiter = false;
    }


    @Override
    public void onCheckpointTerminBlockFinished(String userid) {
        // The dialog is the one the Weiter press showed before sending the request.
        myProgressDialog.cancel();
        // Only a user id means the slot is held; after any other answer the next press asks again.
        myWeiter = false;
        if (userid != null && !userid.equals("")) {
            // matches needs the whole string to be digits, so "42" counts as a user id and holds
            // the slot; any other non-empty answer is shown to the user as a short message.
            if (userid.matches("\\d*")) {
                myWeiter = true;
                ((ETerminActivity) getActivity()).setUserid(userid);
                ((ETerminActivity) getActivity()).setIhrTermin(myDateString, myTimeEdit.getText().toString(), myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).name, ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).name, myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId, ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId);
                ((ETerminActivity) getActivity()).switchToPage(1);
            } else {
                Toast.makeText(getActivity(), userid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aId) {
        // Both spinners share this listener, so the source is told apart by identity.
        if (aParent == myVehicleTypeSpinner) {
            Log.d(TAG, "vehicleType item wurde ausgewählt (" + aPosition + ")");
            // The placeholder keeps the earlier category id and leaves myWeiter unchanged.
            if (aPosition == 0) {
                return;
            }
            long nServerId = myCategoryList.itemList().get(aPosition - 1).serverId;
            // Re-selecting the current category with services already loaded needs nothing. A
            // preselected category with no services yet falls through to the fetch.
            if (nServerId == myVehicleTypeId && myServiceList != null && !myServiceList.isEmpty()) {
                return;
            }
            myVehicleTypeId = nServerId;
            myServiceTypeId = 0;
            // Without an attached activity there is no context for the dialog or request, so the
            // fetch waits for onResume.
            if (getActivity() == null) {
                myFetchServiceTypes = true;
                Log.d(TAG, "activity noch null! später fetchen...");
            } else {
                ((ETerminActivity) getActivity()).lockAtCurrentPage();
                fetchServiceTypes();
            }
            // Date and time are cleared because the available slots depend on the category.
            myTimeEdit.setText("");
            myDateEdit.setText("");
        } else if (aParent == myServiceTypeSpinner) {
            Log.d(TAG, "serviceType item wurde ausgewählt (" + aPosition + ")");
            // No offset is needed here because the service list has no placeholder.
            long nServerId = myServiceList.get(aPosition).serverId;
            if (nServerId == myServiceTypeId) {
                return;
            }
            ((ETerminActivity) getActivity()).lockAtCurrentPage();

            myServiceTypeId = nServerId;
            myTimeEdit.setText("");
            myDateEdit.setText("");
        }
        // Reached after every category or service change that did not return early, so any held
        // slot is dropped.
        myWeiter = false;

    }

    @Override
    public void onNothingSelected(AdapterView<?> aParent) {

    }

    /**
     * Needs an attached activity. It shows the progress dialog, registers for the answer and
     * requests the services of myVehicleTypeId; onCheckpointTerminVehicleServiceFinished closes
     * the dialog and unregisters.
     */
    private void fetchServiceTypes() {
        if (myProgressDialog == null) {
            myProgressDialog = new ProgressDialog(getActivity());
        }
        myProgressDialog.setMessage(getActivity().getString(R.string.progress_VehicleService));
        myProgressDialog.show();
        ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
        tUpdater.addTerminNotifier(this);
        tUpdater.fetchVehicleServices("" + getActivity().getIntent().getLongExtra("checkpointid", 0), "" + myVehicleTypeId);
    }
}
