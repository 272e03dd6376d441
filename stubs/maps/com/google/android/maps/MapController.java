// Stand-in for the Maps v1 MapController (no registry serves it): sets its MapView's zoom and centre.
package com.google.android.maps;

public class MapController
{
	private final MapView myMapView;

	MapController(MapView aMapView)
	{
		myMapView = aMapView;
	}

	public void setZoom(int aZoom)
	{
		myMapView.myZoom = aZoom;
		myMapView.postInvalidate();
	}

	public void animateTo(GeoPoint aPoint)
	{
		myMapView.myCenter = aPoint;
		myMapView.postInvalidate();
	}

	// The largest level 1..21 whose screen width (360 degrees / 2^level) holds both spans.
	public void zoomToSpan(int aLatSpanE6, int aLonSpanE6)
	{
		int nZoom = 21;
		while (nZoom > 1 && Math.max(aLatSpanE6, aLonSpanE6) > 360000000L >> nZoom) {
			nZoom--;
		}
		setZoom(nZoom);
	}
}
