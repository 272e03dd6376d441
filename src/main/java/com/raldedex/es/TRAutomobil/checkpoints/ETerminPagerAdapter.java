/*
 * Supplies the booking wizard's three pages from a fixed list of fragments created once in the
 * constructor. getItem returns those same instances rather than new ones, so the activity can call
 * methods on a page directly. Positions outside 0 to 2 yield null, and getCount must stay equal to
 * the list's size.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raldedex.es.TRAutomobil.ETerminAuswahlFragment;
import com.raldedex.es.TRAutomobil.ETerminPersonFragment;
import com.raldedex.es.TRAutomobil.ETerminReservierenFragment;

import java.util.ArrayList;

public class ETerminPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> myFragments = null;

	public ETerminPagerAdapter(FragmentManager fm) {
		super(fm);
		myFragments = new ArrayList<Fragment>();
		myFragments.add(new ETerminAuswahlFragment());
		myFragments.add(new ETerminPersonFragment());
		myFragments.add(new ETerminReservierenFragment());
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = myFragments.get(0);
			break;
		case 1:
			f = myFragments.get(1);
			break;
		case 2:
			f = myFragments.get(2);
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
