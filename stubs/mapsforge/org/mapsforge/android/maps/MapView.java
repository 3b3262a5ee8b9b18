/*
 * Stand-in for mapsforge 0.3's MapView, which no registry serves. It renders no map: on a plain
 * background it draws each overlay's markers at their points (Mercator at its zoom, around its
 * centre), and hands a tap, as a GeoPoint, to each overlay. Opening the map file is handed to the
 * served mapsforge-map-reader.
 */
package org.mapsforge.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.android.maps.overlay.ItemizedOverlay;
import org.mapsforge.core.GeoPoint;
import org.mapsforge.map.reader.MapDatabase;
import org.mapsforge.map.reader.header.FileOpenResult;

public class MapView extends View {

	private static final int TILE_SIZE = 256;

	int zoom = 10;
	private GeoPoint center = new GeoPoint(0, 0);
	private final MapController controller = new MapController(this);
	private final List<ItemizedOverlay<?>> overlays = new CopyOnWriteArrayList<ItemizedOverlay<?>>();

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	/**
	 * This stub ignores the argument and shows no zoom buttons, while mapsforge's MapView shows
	 * its built-in zoom controls when given true.
	 */
	public void setBuiltInZoomControls(boolean builtInZoomControls) {
	}

	public MapController getController() {
		return controller;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		postInvalidate();
	}

	public FileOpenResult setMapFile(File mapFile) {
		return new MapDatabase().openFile(mapFile);
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	private double mapSize() {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	private double pixelX(double longitude) {
		return (longitude + 180) / 360 * mapSize();
	}

	private double pixelY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize();
	}

	/**
	 * @return the point on this view where the GeoPoint lies
	 */
	public Point toPixels(GeoPoint point) {
		return new Point((int) Math.round(pixelX(point.longitude) - pixelX(center.longitude) + getWidth() / 2),
				(int) Math.round(pixelY(point.latitude) - pixelY(center.latitude) + getHeight() / 2));
	}

	/**
	 * @return the GeoPoint that lies at this point of the view
	 */
	public GeoPoint fromPixels(float x, float y) {
		double px = x - getWidth() / 2 + pixelX(center.longitude);
		double py = y - getHeight() / 2 + pixelY(center.latitude);
		double longitude = px / mapSize() * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / mapSize()))));
		return new GeoPoint(latitude, longitude);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ItemizedOverlay<?> overlay : overlays)
			overlay.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This stub only handles a lifted finger, as a tap; a drag does not move the map as it
		// does in mapsforge's MapView.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint tap = fromPixels(event.getX(), event.getY());
			// the overlay drawn last is on top
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(tap, this))
					break;
			}
		}
		return isClickable();
	}
}
