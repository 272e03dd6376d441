// Stand-in for the Maps v1 Overlay (no registry serves it): something MapView draws over the map.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay
{
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow)
	{
	}
}
