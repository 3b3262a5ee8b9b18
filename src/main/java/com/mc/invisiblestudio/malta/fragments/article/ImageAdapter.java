/*
 * Supplies gallery cells for a list of SlideImage entries. Each cell loads the thumbnail from the
 * local images directory with Picasso, center-cropped to the size given by setSize. When zoom is
 * enabled and a full image name exists, a zoom button opens ImageViewer with the full image and
 * the title for the current language. setSize must be called before views are built, or width and
 * height stay 0.
 */
package com.mc.invisiblestudio.malta.fragments.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mc.invisiblestudio.malta.Config;
import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.multimedia.ImageViewer;
import com.mc.invisiblestudio.malta.updater.Commons;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	/**
	 * The list is held by reference, so setItems also adds to the caller's list.
	 */
	private ArrayList<SlideImage> imageDataList = null;

	private Context context;
	private Activity activity;
	private int width;
	private int height;
	private boolean disableZoom = false;

	public ImageAdapter(Activity a, ArrayList<SlideImage> paths) {
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDataList = paths;
		activity = a;
		context = a.getApplicationContext();

	}

	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	@Override
	public int getCount() {
		return imageDataList != null ? imageDataList.size() : 0;
	}

	public void disableZoom(boolean active) {
		disableZoom = active;
	}

	public boolean isZoomable() {
		return !disableZoom;
	}

	@Override
	public Object getItem(int position) {
		return imageDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused as is; only the image and the zoom handler are bound again.
		if (view == null) {
			view = inflater.inflate(R.layout.itemrender, parent, false);
		}

		ImageView img = (ImageView) view.findViewById(R.id.imageItem);
		final String pathFull = Config.images_path() + "/" + imageDataList.get(position).full;
		// Titles are indexed by the language number, in the en, it, de, fr order that fill_gallery
		// builds.
		final String title = imageDataList.get(position).titles[Commons.getLanguage(activity)];
		
		Picasso.with(context)
				.load(new File(Config.images_path() + "/" + imageDataList.get(position).thumb))
				.resize(width, height).centerCrop().into(img);

		// A full name that is null or has length 0 or 1 counts as no link, so no zoom is offered.
		boolean have_link = imageDataList.get(position).full != null && imageDataList.get(position).full.length() > 1;
		

		ImageView zoom = (ImageView) view.findViewById(R.id.zoom);
		LinearLayout zoom_panel = (LinearLayout) view.findViewById(R.id.zoom_panel);
		
		if (!disableZoom && have_link){
			zoom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentImg = new Intent(context, ImageViewer.class);
					intentImg.putExtra(ImageViewer.IMAGE_INTENT, pathFull);
					intentImg.putExtra(ImageViewer.IMAGE_TITLE_INTENT, title);
					activity.startActivity(intentImg);
				}
			});
		}else{
			zoom.setVisibility(View.INVISIBLE);
			zoom_panel.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	public void setItems(SlideImage newimg) {
		imageDataList.add(newimg);
	}

	public ArrayList<SlideImage> getItems() {
		return imageDataList;
	}

}
