/*
 * Shows one image file full screen. onCreate reads the file path and an optional title from the
 * launching Intent, decodes the file into a bitmap and shows it in an ImageView with PhotoView
 * zoom attached. onDestroy recycles that bitmap. The close button and the action-bar home item
 * both finish the activity.
 */
package com.mc.invisiblestudio.malta.multimedia;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.HomeNav;
import com.mc.invisiblestudio.malta.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewer extends ActionBarActivity {

	public final static String IMAGE_INTENT = "com.mc.invisiblestudio.malta.imgpath";
	public final static String IMAGE_TITLE_INTENT = "com.mc.invisiblestudio.malta.imgtitle";
	
	private String filename = null, title = null;
	private ImageView image = null;
	private TextView img_title;
	
	private Button close;
	private RelativeLayout imageviewer_container;
	private Bitmap bm;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imageviewer);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle("visitmalta.com");
		
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		
		//Prendo i parametri dall'intent
		filename = getIntent().getStringExtra(IMAGE_INTENT);
		
		if(getIntent().hasExtra(IMAGE_TITLE_INTENT))
			title = getIntent().getStringExtra(IMAGE_TITLE_INTENT);
		
		//Carico l'immagine in memoria
		try{
			// decodeFile returns null when the file cannot be decoded. An exception also leaves bm
			// null, after triggering a garbage collection. Either way the ImageView is given null
			// and stays empty.
			bm = BitmapFactory.decodeFile(filename);
		}
		catch(Exception e){
			System.gc();
		}
		
		imageviewer_container = (RelativeLayout) findViewById(R.id.imageviewer_container);
		img_title = (TextView) findViewById(R.id.img_title);
		image = (ImageView) findViewById(R.id.image_);
		image.setImageBitmap(bm);
		
		// Building the attacher is what hooks pinch zoom and panning onto the view; the reference
		// itself is never used.
		@SuppressWarnings("unused")
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(image);
		
		// The title is shown only when it is longer than one character. A missing or one-character
		// title removes the text view from the layout instead.
		if(title != null){
			if(title.length() > 1) img_title.setText(Html.fromHtml(title));
			else imageviewer_container.removeView(img_title);
		}
		else imageviewer_container.removeView(img_title);		
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// bm is null when decoding failed, hence the check before recycling its pixels.
		if(bm != null) bm.recycle();
		if(image!=null) image.destroyDrawingCache();
		System.gc();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HomeNav.updateLanguage(this);
	}

	
	/**
	 * No items are inflated, but returning true still lets the empty menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        break;
	    default:
	    	break;
		}
		return true;
	}


}
