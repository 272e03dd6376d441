// Stand-in for the Maps v1 GeoPoint (no registry serves it): a point in microdegrees.
package com.google.android.maps;

public class GeoPoint
{
	private final int myLatitudeE6;
	private final int myLongitudeE6;

	public GeoPoint(int aLatitudeE6, int aLongitudeE6)
	{
		myLatitudeE6 = aLatitudeE6;
		myLongitudeE6 = aLongitudeE6;
	}

	public int getLatitudeE6()
	{
		return myLatitudeE6;
	}

	public int getLongitudeE6()
	{
		return myLongitudeE6;
	}
}
