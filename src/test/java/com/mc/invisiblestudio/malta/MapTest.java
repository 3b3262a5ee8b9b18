/*
 * Drives the map screen: one filter button and one marker layer per category, buttons that hide
 * and empty their own layer, and taps on a marker that open a dialog with the article title and
 * then the article. The second test builds its own rows with no server, so the update check offers
 * nothing and only categories with markers get layers.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.fragments.article.ArticleFragment;
import com.mc.invisiblestudio.malta.fragments.map.CustomOverlayItem;

import org.junit.Test;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.core.GeoPoint;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends AppHost {

	@Test
	public void theMapShowsALayerPerFilterThatItsButtonTogglesAndAMarkerOpensItsArticle() throws Exception {
		HomeNav home = loadContent();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.map));
		idle();
		View map = BrowseTest.top(home).getView();
		// Opening the map must leave the activity running.
		assertFalse(home.isFinishing());

		LinearLayout filters = (LinearLayout) map.findViewById(R.id.filter_container);
		// Seven filters in the sample content give seven buttons and seven layers in the same
		// order.
		assertEquals(7, filters.getChildCount());
		assertEquals("Churches", ((TextView) filters.getChildAt(0).findViewById(R.id.label)).getText().toString());
		MapView mapView = (MapView) ((LinearLayout) map.findViewById(R.id.fragment_container)).getChildAt(0);
		assertEquals(7, mapView.getOverlays().size());
		CustomOverlayItem churches = (CustomOverlayItem) mapView.getOverlays().get(0);
		assertEquals(1, churches.size());
		// Hiding a layer also empties it; showing it again reloads its one marker.
		filters.getChildAt(0).findViewById(R.id.icon).performClick();
		assertFalse(churches.isVisible());
		assertEquals(0, churches.size());
		filters.getChildAt(0).findViewById(R.id.icon).performClick();
		assertEquals(1, churches.size());

		// a tap inside the marker, which stands above its point
		mapView.layout(0, 0, 480, 800);
		Point at = mapView.toPixels(new GeoPoint(35.8977, 14.5124));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y - 20, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("St John's Co-Cathedral", shadowOf(dialog).getMessage().toString());
		// Yes on the dialog stacks the marker's article, here id 1.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(BrowseTest.top(home) instanceof ArticleFragment);
		assertEquals(1, BrowseTest.top(home).getArguments().getInt(ArticleFragment.ARTICLE_ID));
	}

	@Test
	public void loadingTapsNoMarkerAButtonTogglesItsOwnCategoryAndAMarkerWithNoArticleShowsNoTitle() {
		insert(MaltaContentProvider.ARTICLE_CONTENT_URI, "article_id", 1, "title_en", "Mdina");
		for (int category = 1; category <= 3; category++)
			insert(MaltaContentProvider.FILTERS_CONTENT_URI, "category_id", category, "title_en", "Filter " + category);
		// category 1: a marker, then one with no article a few pixels above it; category 2: none
		insert(MaltaContentProvider.GEOLOC_CONTENT_URI, "geoloc_id", 1, "geocat_id", 1, "article_id", 1, "lat", "35.8860", "lon", "14.4030");
		insert(MaltaContentProvider.GEOLOC_CONTENT_URI, "geoloc_id", 2, "geocat_id", 1, "article_id", 99, "lat", "35.8861", "lon", "14.4030");
		insert(MaltaContentProvider.GEOLOC_CONTENT_URI, "geoloc_id", 3, "geocat_id", 3, "article_id", 1, "lat", "36.0440", "lon", "14.2510");
		HomeNav home = launch();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.map));
		idle();
		// No server answers, so the update check offers nothing and no dialog has been shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		View map = BrowseTest.top(home).getView();
		LinearLayout filters = (LinearLayout) map.findViewById(R.id.filter_container);
		MapView mapView = (MapView) ((LinearLayout) map.findViewById(R.id.fragment_container)).getChildAt(0);
		CustomOverlayItem first = (CustomOverlayItem) mapView.getOverlays().get(0);
		// Category 2 has no marker and gets no layer, so overlay 1 belongs to category 3.
		CustomOverlayItem third = (CustomOverlayItem) mapView.getOverlays().get(1);
		// Button 1 is category 2: it has no layer, so both layers stay visible, which shows that a
		// button toggles by category and not by position.
		filters.getChildAt(1).findViewById(R.id.icon).performClick();
		assertTrue(first.isVisible() && third.isVisible());
		filters.getChildAt(2).findViewById(R.id.icon).performClick();
		assertTrue(first.isVisible());
		assertFalse(third.isVisible());

		mapView.layout(0, 0, 480, 800);
		Point at = mapView.toPixels(new GeoPoint(35.8861, 14.4030));
		// Geoloc 2 lies just above geoloc 1, so the tap 20 pixels above its point hits the marker
		// whose article 99 does not exist.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y - 20, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A marker whose article is missing still opens the dialog, with an empty message.
		assertEquals("", shadowOf(dialog).getMessage().toString());
	}
}
