/*
 * Stand-in for mapsforge 0.3's GeoPoint, which no registry serves: only what the app calls.
 */
package org.mapsforge.core;

public class GeoPoint {

	public final double latitude;
	public final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
