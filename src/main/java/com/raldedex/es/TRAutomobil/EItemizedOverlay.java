/*
 * Map overlay whose markers come from an internal list. size and createItem read that list, and
 * each add or clear calls populate so the overlay rebuilds its items from it.
 */
package com.raldedex.es.TRAutomobil;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class EItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	private ArrayList<OverlayItem> myOverlays = new ArrayList<OverlayItem>();

	public EItemizedOverlay(Drawable defaultMarker, boolean aCenter)
	{
		// aCenter true anchors the marker at its center; false anchors it at its bottom middle.
		super(aCenter ? boundCenter(defaultMarker) : boundCenterBottom(defaultMarker));
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return myOverlays.get(i);
	}

	@Override
	public int size()
	{
		return myOverlays.size();
	}
	
	public void addOverlayItem(OverlayItem aItem)
	{
		myOverlays.add(aItem);
		populate();	
	}
	
	public void clearOverlayItems()
	{
		myOverlays.clear();
		populate();	
	}
}
