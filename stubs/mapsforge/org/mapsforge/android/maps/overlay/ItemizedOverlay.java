/*
 * Stand-in for mapsforge 0.3's ItemizedOverlay, which no registry serves: markers drawn with one
 * drawable at their items' points. An item is hit when a tap falls inside its marker's bounds
 * placed at the item's point.
 */
package org.mapsforge.android.maps.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.core.GeoPoint;

public abstract class ItemizedOverlay<Item extends OverlayItem> {

	private final Drawable defaultMarker;
	private volatile List<Item> items = new ArrayList<Item>();
	private MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds of the marker so that its bottom centre lies on the point.
	 */
	public static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/**
	 * Reads the items again from size and createItem.
	 */
	protected final void populate() {
		List<Item> populated = new ArrayList<Item>();
		for (int i = 0; i < size(); i++)
			populated.add(createItem(i));
		items = populated;
		if (mapView != null)
			mapView.postInvalidate();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		this.mapView = mapView;
		Point tap = mapView.toPixels(geoPoint);
		Rect bounds = defaultMarker.getBounds();
		List<Item> current = items;
		for (int i = current.size() - 1; i >= 0; i--) {
			Point at = mapView.toPixels(current.get(i).getPoint());
			if (bounds.contains(tap.x - at.x, tap.y - at.y) && onTap(i))
				return true;
		}
		return false;
	}

	public void draw(Canvas canvas, MapView mapView) {
		this.mapView = mapView;
		for (Item item : items) {
			Point at = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(at.x, at.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
