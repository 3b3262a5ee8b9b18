/*
 * Draws a row of slide-position dots into a given layout: the count is fixed at construction, and
 * each refresh call clears the layout and rebuilds every dot, lighting only the current one.
 */
package com.mc.invisiblestudio.malta.fragments.article;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mc.invisiblestudio.malta.R;

public class GenIndicator {
	
	private int slide_count = 0;
	private LinearLayout linearLayout;
	private Activity activity;

	
	public GenIndicator(int slide_count, LinearLayout linearLayout, Activity activity){
		this.slide_count = slide_count;
		this.linearLayout = linearLayout;
		this.activity = activity;
	}
	
	public void refresh(int current){
		
		linearLayout.removeAllViews();
		
		for(int i = 0; i < slide_count; i++){
			ImageView img = new ImageView(activity.getApplicationContext());
			if(i == current)
				img.setBackgroundResource(R.drawable.indicator_on);
			else
				img.setBackgroundResource(R.drawable.indicator_off);
			
			// Example: with 3 slides and current 1, the row reads off, on, off; a current outside
			// 0 to count minus 1 leaves every dot off. Each dot is 12 by 12 pixels with 3 pixel
			// side margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
			lp.setMargins(3, 0, 3, 0);
			img.setLayoutParams(lp);
			linearLayout.addView(img);
			
		}
		
	}

}
