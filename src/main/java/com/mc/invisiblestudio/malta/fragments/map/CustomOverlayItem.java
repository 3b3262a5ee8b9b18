/*
 * Draws the map markers of one category as a mapsforge overlay and lets the whole group be hidden
 * and shown again. Items live in mOverlays, which the base overlay reads through size and
 * createItem after each populate call; hiding parks them in temp. A tap reads the article id
 * stored in the item's title and looks up the article title in the user's language. It then offers
 * a dialog whose Read button opens the article through the controller.
 */
package com.mc.invisiblestudio.malta.fragments.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.SwitchController;
import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.updater.Commons;

import java.util.ArrayList;

import org.mapsforge.android.maps.overlay.ItemizedOverlay;
import org.mapsforge.android.maps.overlay.OverlayItem;

public class CustomOverlayItem extends ItemizedOverlay<OverlayItem>
 {

	private ArrayList<OverlayItem> mOverlays;
	private ArrayList<OverlayItem> temp;
	private int categoryId;
	private boolean visible;
	private Activity activity;
	private SwitchController controller;

	/**
	 * Built without an activity, the overlay still consumes taps but never shows a dialog.
	 */
	public CustomOverlayItem(Drawable defaultMarker, int categoryId, SwitchController controller)
	{
		// boundCenterBottom sets the marker bounds so the bottom centre of the drawable sits on
		// each item's point.
		super(boundCenterBottom(defaultMarker));
		this.mOverlays = new ArrayList<OverlayItem>();
		this.temp = new ArrayList<OverlayItem>();
		this.visible = true;
		this.categoryId = categoryId;
		this.controller = controller;
	}
	
	public CustomOverlayItem(Drawable defaultMarker, Activity activity, int categoryId, SwitchController controller)
	{
		super(boundCenterBottom(defaultMarker));
		this.mOverlays = new ArrayList<OverlayItem>();
		this.temp = new ArrayList<OverlayItem>();
		this.visible = true;
		this.activity = activity;
		this.categoryId = categoryId;
		this.controller = controller;
	}
	
	/**
	 * Toggles rather than sets, since each call flips visible. Hiding moves the items into temp
	 * and leaves an empty list; showing puts them back. populate follows each swap so the overlay
	 * redraws from the current list.
	 */
	public void setVisible()
	{
		this.visible = !this.visible;
		if (this.visible)
		{
			mOverlays = temp;
			populate();
		}
		else
		{
			temp = mOverlays;
			mOverlays = new ArrayList<OverlayItem>();
			populate();
		}
	}
	
	public boolean isVisible()
	{
		return this.visible;
	}
	
	public void addOverlay(OverlayItem overlay)
	{
		this.mOverlays.add(overlay);
		populate();
	}
	
	public int getCategory()
	{
		return this.categoryId;
	}
	
	

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
	@Override
	protected boolean onTap(int index) 
	{
		OverlayItem item = mOverlays.get(index);
		// The item title must hold an integer article id; any other text makes parseInt throw
		// NumberFormatException.
		final int article_id = Integer.parseInt(item.getTitle());
		if (this.activity!=null)
		{
			Cursor c = this.activity.getContentResolver().query(MaltaContentProvider.ARTICLE_CONTENT_URI, null, "article_id="+article_id, null, null);
			// title stays empty when no article row matches.
			String title = "";
			if (c.getCount()>0)
			{
				c.moveToFirst();
				// Language index 0 to 3 picks English, Italian, German or French; any other value
				// falls back to English.
				switch (Commons.getLanguage(activity))
				{
				case 0:
					title = c.getString(c.getColumnIndex("title_en"));
					break;
				case 1:
					title = c.getString(c.getColumnIndex("title_it"));
					break;
				case 2:
					title = c.getString(c.getColumnIndex("title_de"));
					break;
				case 3:
					title = c.getString(c.getColumnIndex("title_fr"));
					break;
				default:
					title = c.getString(c.getColumnIndex("title_en"));
					break;
				}
			}
			c.close();
			
			AlertDialog.Builder dial = new AlertDialog.Builder(activity);
			dial.setTitle(R.string.information)
		    .setMessage(Html.fromHtml(title))
		    .setPositiveButton(R.string.read, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		           controller.open_article(article_id);
		        }
		     })
		     .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		            dialog.dismiss();
		        }
		     })
		     .create();
			dial.show();
		}
		// Returning true reports the tap as handled whether or not a dialog was shown.
		return true;
	}
}
