/*
 * Lists the info entries from three parallel resource arrays and routes a tap by the value at the
 * same position. "faq" opens EFaqActivity, "Reformas" opens ETuvTuningActivity, and any other
 * value is taken as an asset file name for an EInfoViewFragment. That page fragment replaces the
 * list in myFragmentLayout and goes on the back stack, so Back returns to the list.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class EInfosListFragment extends ListFragment implements AdapterView.OnItemClickListener
{
	private String[] myInfoNames = null;
	private String[] myInfoValues = null;
	private int[] myInfoShowCheckpoints = null;
	
	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstance)
	{
		return aInflater.inflate(R.layout.einfoslist, aContainer, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ListView tListView = this.getListView();
		if (tListView != null) 
		{
			// info_names, info_values and info_show_checkpoints are indexed by the same list
			// position, so all three need the same length and order; a shorter values or flags
			// array throws when its missing entry is tapped.
			myInfoNames = this.getResources().getStringArray(R.array.info_names);
			myInfoValues = this.getResources().getStringArray(R.array.info_values);
			myInfoShowCheckpoints = this.getResources().getIntArray(R.array.info_show_checkpoints);
			ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(this.getActivity(), R.layout.etuvlistitem, myInfoNames);
			tListView.setAdapter(tAdapter);
			tListView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId)
	{
		if (myInfoValues[aPosition].equals("faq")) {
			Intent i = new Intent(getActivity(), EFaqActivity.class);
			startActivity(i);
		} else if (myInfoValues[aPosition].equals("Reformas")) {
			Intent i = new Intent(getActivity(), ETuvTuningActivity.class);
			startActivity(i);
		} else {
			FragmentManager tManager = this.getFragmentManager(); 
			Bundle tArgs = new Bundle();
			tArgs.putString(EInfoViewFragment.eInfoFileName, myInfoValues[aPosition]);
			// Any nonzero flag enables link handling; for example, an entry of 1 passes true and 0
			// passes false.
			tArgs.putBoolean(EInfoViewFragment.eInfoShowCheckpoints, myInfoShowCheckpoints[aPosition] != 0);
			EInfoViewFragment tFragment = (EInfoViewFragment)Fragment.instantiate(this.getActivity(), EInfoViewFragment.class.getName(), tArgs);
			FragmentTransaction tTransaction = tManager.beginTransaction();
			tTransaction.replace(R.id.myFragmentLayout, tFragment, EInfosActivity.eInfosViewFragment);
			tTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			tTransaction.addToBackStack(null);
			tTransaction.commit();
		}
	}
}
