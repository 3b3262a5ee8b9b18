/*
 * Stand-in for mapsforge 0.3's MapController, which no registry serves: sets the zoom of its view.
 */
package org.mapsforge.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.postInvalidate();
	}
}
