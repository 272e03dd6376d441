// Stand-in for the Maps v1 ItemizedOverlay (no registry serves it): draws its items' marker at their points.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Draws the default marker at each populated item's pixel point, and does the same on the shadow
 * pass, where Maps v1 draws a shadow instead.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable myMarker;
	private ArrayList<Item> myItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable aDefaultMarker)
	{
		myMarker = aDefaultMarker;
	}

	protected static Drawable boundCenter(Drawable aMarker)
	{
		int nWidth = aMarker.getIntrinsicWidth();
		int nHeight = aMarker.getIntrinsicHeight();
		aMarker.setBounds(-nWidth / 2, -nHeight / 2, nWidth - nWidth / 2, nHeight - nHeight / 2);
		return aMarker;
	}

	protected static Drawable boundCenterBottom(Drawable aMarker)
	{
		int nWidth = aMarker.getIntrinsicWidth();
		aMarker.setBounds(-nWidth / 2, -aMarker.getIntrinsicHeight(), nWidth - nWidth / 2, 0);
		return aMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		ArrayList<Item> tItems = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			tItems.add(createItem(i));
		}
		myItems = tItems;
	}

	public Item getItem(int i)
	{
		return myItems.get(i);
	}

	@Override
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow)
	{
		for (Item tItem : myItems) {
			Point tPoint = aMapView.toPixels(tItem.getPoint());
			aCanvas.save();
			aCanvas.translate(tPoint.x, tPoint.y);
			myMarker.draw(aCanvas);
			aCanvas.restore();
		}
	}
}
