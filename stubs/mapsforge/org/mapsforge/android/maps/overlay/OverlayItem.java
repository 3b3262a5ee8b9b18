/*
 * Stand-in for mapsforge 0.3's OverlayItem, which no registry serves: a point with a title.
 */
package org.mapsforge.android.maps.overlay;

import org.mapsforge.core.GeoPoint;

public class OverlayItem {

	private final GeoPoint point;
	private String title;

	/**
	 * The snippet is dropped in this stub, while mapsforge's OverlayItem keeps it for getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
