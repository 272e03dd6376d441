/*
 * Hosts the info screens in one container. On first creation it puts EInfosListFragment into
 * myFragmentLayout, and EInfosListFragment later swaps EInfoViewFragment into the same container.
 */
package com.raldedex.es.TRAutomobil;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class EInfosActivity extends FragmentActivity
{
	/**
	 * Tags under which the list and the page fragment are added, so they can be found again
	 * through the fragment manager.
	 */
	public final static String eInfosListFragment = "infosListFragment";
	public final static String eInfosViewFragment = "infosViewFragment";
	
	@Override
	protected void onCreate(Bundle aSavedInstance)
	{
		super.onCreate(aSavedInstance);
		setContentView(R.layout.einfos);
		// A recreated activity gets its fragments back from the saved state.
		if (aSavedInstance == null)
		{
			FragmentManager tManager = getSupportFragmentManager(); 
			FragmentTransaction tTransaction = tManager.beginTransaction();
			EInfosListFragment tFragment = new EInfosListFragment();
			tTransaction.add(R.id.myFragmentLayout, tFragment, EInfosActivity.eInfosListFragment);
			tTransaction.commit();
		}
	}
}
