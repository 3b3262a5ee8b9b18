package com.mc.invisiblestudio.malta.fragments.list;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.Config;
import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.updater.Commons;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Counts and items come from the list passed in, not ArrayAdapter's own storage, so that list
 * stays shared with the caller.
 */
public class CategoryAdapter extends ArrayAdapter<MenuItem> {
	private LayoutInflater inflater;
	private ArrayList<MenuItem> items;
	private int resource;
	private Context context;
	private Activity activity;

	
	/**
	 * Initialize the adapter
	 * @param activity the parent activity
	 * @param resource the resource view 
	 * @param items list of item for populate the adapter
	 */
	public CategoryAdapter(Activity activity, int resource,ArrayList<MenuItem> items) {
		super(activity.getApplicationContext(), resource);
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.resource = resource;
		this.context = activity.getApplicationContext();
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift if the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//inflate the view
		View row = inflater.inflate(this.resource, null);
		TextView label = (TextView) row.findViewById(R.id.text_label);
		TextView sublabel = (TextView) row.findViewById(R.id.subtext_label);
		//get labels into the correct language
		label.setText(Html.fromHtml(this.items.get(position).labels.get(Commons.getLanguage(activity))));
		//show sub label only if we are displaying subpage item in the list
		if (this.resource == R.layout.list_category_row_adapter) {
			// Only this layout shows a sub label and thumb. The home layout leaves both untouched.
			sublabel.setText(Html.fromHtml(this.items.get(position).sublabels.get(Commons.getLanguage(activity))));
		}
		//show thumb only if we are displaying a subpage item in the list
		if (this.resource == R.layout.list_category_row_adapter)
		{
			//initialize ImageView
			ImageView thumb = (ImageView) row.findViewById(R.id.thumb);
			//load the image 
			File file = new File(Config.images_path()+ "/" + this.items.get(position).thumb);
			// A missing file or a layout without a thumb view skips loading, and the row keeps the
			// layout's default image.
			if (file.exists() && thumb!=null) {
				//load image with picasso and resize
				Picasso.with(this.context).load(file).resizeDimen(R.dimen.row_thumb_width, R.dimen.row_thumb_height).centerCrop().into(thumb);
			}	
		}
		return row;
	}
}
