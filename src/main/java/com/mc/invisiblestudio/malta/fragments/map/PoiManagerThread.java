/*
 * Builds the map's point-of-interest overlays and a row of filter buttons, one per category, in an
 * AsyncTask that must be started with the MapView as its first argument. doInBackground reads the
 * category rows and asks get_poi_by_category for each category's points. It adds each non-null
 * result both to the map and to the levels list. onPostExecute reads the same categories again and
 * inflates one button per row into the container that doInBackground returned. Each button's click
 * finds its category in levels, calls setVisible() on that overlay and fades the button to match
 * isVisible().
 */
package com.mc.invisiblestudio.malta.fragments.map;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.SwitchController;
import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.updater.Commons;

import java.util.ArrayList;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.overlay.OverlayItem;
import org.mapsforge.core.GeoPoint;

class PoiManagerThread extends AsyncTask<Object, Object, View> {

	private MapView mapView = null;
	private Activity activity = null;
	private SwitchController controller = null;
	/**
	 * Holds at most one overlay per category, in category_id order. It is filled in doInBackground
	 * and only read by the click handlers built in onPostExecute, which runs after it.
	 */
	private ArrayList<CustomOverlayItem> levels = new ArrayList<CustomOverlayItem>();
	// [category_id][language]
	private Integer[][] icons = new Integer[8][4];
	

	public PoiManagerThread(Activity activity, SwitchController controller) {
		super();
		this.activity = activity;
		this.controller = controller;
		
		//do not change this pos
		icons[1][0] = R.drawable.hc_en;
		icons[1][1] = R.drawable.hc_it;
		icons[1][2] = R.drawable.hc_de;
		icons[1][3] = R.drawable.hc_fr;
		
		icons[2][0] = R.drawable.ac_en;
		icons[2][1] = R.drawable.ac_it;
		icons[2][2] = R.drawable.ac_de;
		icons[2][3] = R.drawable.ac_fr;
		
		icons[3][0] = R.drawable.cr_en;
		icons[3][1] = R.drawable.cr_it;
		icons[3][2] = R.drawable.cr_de;
		icons[3][3] = R.drawable.cr_fr;
		
		icons[4][0] = R.drawable.mp_en;
		icons[4][1] = R.drawable.mp_it;
		icons[4][2] = R.drawable.mp_de;
		icons[4][3] = R.drawable.mp_fr;
		
		icons[5][0] = R.drawable.k_en;
		icons[5][1] = R.drawable.k_it;
		icons[5][2] = R.drawable.k_de;
		icons[5][3] = R.drawable.k_fr;
		
		icons[6][0] = R.drawable.a_en;
		icons[6][1] = R.drawable.a_it;
		icons[6][2] = R.drawable.a_de;
		icons[6][3] = R.drawable.a_fr;
		
		icons[7][0] = R.drawable.l_en;
		icons[7][1] = R.drawable.l_it;
		icons[7][2] = R.drawable.l_de;
		icons[7][3] = R.drawable.l_fr;		
		
	}

	@Override
	protected View doInBackground(Object... params) {
		
		this.mapView = (MapView) params[0];
		// Rows are ordered by category_id so overlays are added in category order. The click
		// handler in onPostExecute finds a category's overlay in levels by its category.
		Cursor cat_cursor = this.activity.getContentResolver().query(MaltaContentProvider.FILTERS_CONTENT_URI,null, null, null, "category_id");
		if(cat_cursor.getCount()>0){
			
			cat_cursor.moveToFirst();
			
			while (!cat_cursor.isAfterLast()) {
			
				int cat_id = cat_cursor.getInt(cat_cursor.getColumnIndex("category_id"));
				
				// Falls back to the generic icon when the table has no entry, as for category 0.
				int icon=R.drawable.icon; //standard icon
				if(icons[cat_id][Commons.getLanguage(activity)]!=null)
					icon = icons[cat_id][Commons.getLanguage(activity)];
				
				CustomOverlayItem ovi = get_poi_by_category(cat_id, activity.getResources().getDrawable(icon));
				// A category with no geolocation rows gets no overlay.
				if (ovi != null) {
					
					levels.add(ovi);
					
					this.mapView.getOverlays().add(ovi);
					
				}// ovi!=null (No POI)
				
				cat_cursor.moveToNext();
			}// while on cat_cursor
		}//if
		
		cat_cursor.close();
		
		// This view arrives in onPostExecute as target. If it is null, the buttons are still built
		// but never attached.
		return this.activity.findViewById(R.id.filter_container);
	}//doInBackground

	@Override
	public void onPostExecute(View target) {
		final Cursor cat_cursor = this.activity.getContentResolver().query(MaltaContentProvider.FILTERS_CONTENT_URI,null, null, null, "category_id");
		if (cat_cursor.getCount() > 0) {
			cat_cursor.moveToFirst();
			
			while (!cat_cursor.isAfterLast()) {
				
				final int cat_id = cat_cursor.getInt(cat_cursor.getColumnIndex("category_id"));
				
				LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View customFilterView = layoutInflater.inflate(R.layout.filter, null);
				final Button iconView = (Button) customFilterView.findViewById(R.id.icon);
				TextView labelView = (TextView) customFilterView.findViewById(R.id.label);
				
				iconView.setBackgroundResource(icons[cat_id][Commons.getLanguage(activity)]);
				
				iconView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//switch current poi visibility
						
						CustomOverlayItem coi = null;
						// With no match, as for a category that had no geolocation rows and so got
						// no overlay, the click does nothing. If several overlays matched, the
						// last one would win.
						for (CustomOverlayItem level : levels)
							if (level.getCategory() == cat_id)
								coi = level;
						if (coi == null)
							return;
						coi.setVisible();			
						
						// When the overlay is visible the button fades from 0.1 to full opacity
						// over 100 ms, otherwise down to 0.1. setFillAfter keeps that final alpha
						// once the animation ends.
						if(coi.isVisible()){

							AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
							animation.setDuration(100);
							animation.setFillAfter(true);
							v.startAnimation(animation);
							
						}else{
							AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
							animation.setDuration(100);
							animation.setFillAfter(true);
							v.startAnimation(animation);
						}
						
					}});
				
				// The language index picks the title column, and any index outside 0 to 3 leaves
				// the label empty. The title is passed through Html.fromHtml, so it may hold
				// markup or entities.
				String label_text = "";
				switch(Commons.getLanguage(activity)){
				
				case 0:
					label_text = cat_cursor.getString(cat_cursor.getColumnIndex("title_en"));
				break;
				
				case 1:
					label_text = cat_cursor.getString(cat_cursor.getColumnIndex("title_it"));
				break;
				
				case 2:
					label_text = cat_cursor.getString(cat_cursor.getColumnIndex("title_de"));
				break;
				
				case 3:
					label_text = cat_cursor.getString(cat_cursor.getColumnIndex("title_fr"));
				break;
				}
				
				labelView.setText(Html.fromHtml(label_text));
		
				if(target != null) ((LinearLayout) target).addView(customFilterView);
				
				cat_cursor.moveToNext();
			}//while
			
		}//if
		
		
		cat_cursor.close();
		
	}//onPostExecute

	/**
	 * Returns null only when the category has no geolocation rows at all. Rows with an empty lat
	 * or lon are skipped, so a category whose rows all lack coordinates still returns an item,
	 * with no points in it.
	 */
	private CustomOverlayItem get_poi_by_category(int category_id,Drawable drawable_marker) {
		
		final Cursor lat_cursor = this.activity.getContentResolver().query(MaltaContentProvider.GEOLOC_CONTENT_URI, null,"geocat_id="+category_id, null, null);
		if(lat_cursor.getCount()>0){
			
			CustomOverlayItem my_item = new CustomOverlayItem(drawable_marker,this.activity, category_id,this.controller);
			
			lat_cursor.moveToFirst();
		
			while (!lat_cursor.isAfterLast()) {
				
				if(lat_cursor.getString(lat_cursor.getColumnIndex("lat")).equals("") || lat_cursor.getString(lat_cursor.getColumnIndex("lon")).equals("")){
					lat_cursor.moveToNext();	
					continue;
				}
				
				double latitude = Double.parseDouble(lat_cursor.getString(lat_cursor.getColumnIndex("lat")));
				double longitude = Double.parseDouble(lat_cursor.getString(lat_cursor.getColumnIndex("lon")));
				int article_id = lat_cursor.getInt(lat_cursor.getColumnIndex("article_id"));
				
				GeoPoint geoPoint = new GeoPoint(latitude, longitude);
				OverlayItem item = new OverlayItem(geoPoint, null, null);
				// The article_id is kept as the point's title text: article 42 gives the title
				// "42".
				item.setTitle(article_id+"");
				
				my_item.addOverlay(item);
				
				
				lat_cursor.moveToNext();
			}//while
			
			lat_cursor.close();
			return my_item;
		}

		lat_cursor.close();
		return null;
	}

}
