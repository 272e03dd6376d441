// Stand-in for the Maps v1 OverlayItem (no registry serves it): a titled point of an ItemizedOverlay.
package com.google.android.maps;

public class OverlayItem
{
	private final GeoPoint myPoint;
	private final String myTitle;

	public OverlayItem(GeoPoint aPoint, String aTitle, String aSnippet)
	{
		myPoint = aPoint;
		myTitle = aTitle;
	}

	public GeoPoint getPoint()
	{
		return myPoint;
	}

	public String getTitle()
	{
		return myTitle;
	}
}
