// Stand-in for the Maps v1 MapView (no registry serves it): a plain view that keeps overlays, zoom and centre
// and draws the overlays on a blank map, 360 degrees / 2^zoom per view width.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View
{
	private final List<Overlay> myOverlays = new ArrayList<Overlay>();
	private final MapController myController = new MapController(this);
	int myZoom = 1;
	GeoPoint myCenter = new GeoPoint(0, 0);

	public MapView(Context aContext, AttributeSet aAttributes)
	{
		super(aContext, aAttributes);
	}

	public List<Overlay> getOverlays()
	{
		return myOverlays;
	}

	public MapController getController()
	{
		return myController;
	}

	public int getZoomLevel()
	{
		return myZoom;
	}

	public GeoPoint getMapCenter()
	{
		return myCenter;
	}

	Point toPixels(GeoPoint aPoint)
	{
		double nPixelsPerE6 = getWidth() * Math.pow(2, myZoom) / 360E6;
		return new Point((int) (getWidth() / 2 + (aPoint.getLongitudeE6() - myCenter.getLongitudeE6()) * nPixelsPerE6),
				(int) (getHeight() / 2 - (aPoint.getLatitudeE6() - myCenter.getLatitudeE6()) * nPixelsPerE6));
	}

	@Override
	protected void onDraw(Canvas aCanvas)
	{
		aCanvas.drawColor(Color.rgb(230, 228, 220));
		for (Overlay tOverlay : myOverlays) {
			tOverlay.draw(aCanvas, this, false);
		}
	}
}
