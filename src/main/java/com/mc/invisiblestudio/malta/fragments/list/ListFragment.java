/*
 * Builds one navigation page from the content provider. For the page id in the arguments, it reads
 * the page's categories and each category's links, lists them in a ListView, and fills an image
 * slider above the list from the page's slider rows. onCreateView inflates the layout and stores
 * the screen-based width and height. onActivityCreated, which runs afterwards, queries the data
 * and installs an adapter, relying on the views and sizes stored earlier. Tapping a row that links
 * to a page or an article looks up the same position in categories and stacks the matching
 * fragment over the fragment area.
 */
package com.mc.invisiblestudio.malta.fragments.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mc.invisiblestudio.malta.Config;
import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.fragments.article.ArticleFragment;
import com.mc.invisiblestudio.malta.fragments.article.GenIndicator;
import com.mc.invisiblestudio.malta.fragments.article.ImageAdapter;
import com.mc.invisiblestudio.malta.fragments.article.SlideImage;
import com.mc.invisiblestudio.malta.fragments.article.SliderGallery;

import java.util.ArrayList;

public class ListFragment extends Fragment implements AdapterView.OnItemClickListener
 {

	private ListView listview;
	/**
	 * Id of the page whose content is shown. 1 selects the flat home layout; any larger id selects
	 * the layout grouped under category headers.
	 */
	private int page_id;
	public final static String PAGE_ID = "com.mc.invisiblestudio.malta.page_id";
	private View view;
	private LinearLayout slider_container;
	private LinearLayout list_layout;
	private SliderGallery gallery;
	private int width;
	private int height;
	private GenIndicator gen;
	/**
	 * Flat list kept in step with the rows of the installed adapter, so onItemClick can map a
	 * tapped position straight to its MenuItem.
	 */
	private ArrayList<MenuItem> categories;
	private int lastSelection = -1;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		view = inflater.inflate(R.layout.listview_fragment, container, false);
		width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The slider height follows the screen width through Config.SLIDE_SCALE_CONSTANT, so
		// slides keep one aspect ratio on every screen. The slider container then gets this height
		// plus 30 pixels.
		height = (int) (width/Config.SLIDE_SCALE_CONSTANT);
		//get ui
		slider_container = (LinearLayout)  view.findViewById(R.id.slider_container);
		listview = (ListView) view.findViewById(R.id.listview);
		gallery = (SliderGallery) view.findViewById(R.id.slider);
		//setting up slider container
		slider_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height+30));
		gallery.setSpeed(width*2.0F);
		//get layout for remove slider if necessary
		list_layout = (LinearLayout)view.findViewById(R.id.list_layout);
		
		return view;
	}
	
	


	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		//receive page_id as param or set to first page
		Bundle bundle = getArguments();
		// Without arguments the fragment falls back to page 1.
		if (bundle != null)
		{
			page_id = getArguments().getInt(PAGE_ID);
		}
		else
		{
			this.page_id = 1;
		}
		//first we want to fill the list headers, so we use a separatedlistadapter
		SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity());
		//we ask the category list for the page id
		Cursor cursor = this.getActivity().getContentResolver().query(MaltaContentProvider.CATEGORY_CONTENT_URI, null, "page_id=" + page_id, null, "sort");
		categories = new ArrayList<MenuItem>();
		if (cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				ArrayList<MenuItem> linksArray = new ArrayList<MenuItem>();
				// On grouped pages each category first adds a placeholder MenuItem, matching its
				// section's header row so list positions and categories indices stay aligned. The
				// placeholder keeps link_type -1, so tapping it does nothing.
				if (this.page_id>1)
				{
					categories.add(new MenuItem(null));
				}
				//we ask the links list for the category 
				Cursor links = getActivity().getContentResolver().query(MaltaContentProvider.LINK_CONTENT_URI, null, "category_id=" + cursor.getInt(cursor.getColumnIndex("category_id")), null, "sort");
				links.moveToFirst();
				while(!links.isAfterLast())
				{
					//aggregating information for multi language features
					ArrayList<String> labels_ = new ArrayList<String>();
					ArrayList<String> sublabels_ = new ArrayList<String>();
					// Labels are stored in the fixed order English, Italian, German, French,
					// because CategoryAdapter picks the entry at the index returned by
					// Commons.getLanguage.
					labels_.add(links.getString(links.getColumnIndex("title_en")));
					labels_.add(links.getString(links.getColumnIndex("title_it")));
					labels_.add(links.getString(links.getColumnIndex("title_de")));
					labels_.add(links.getString(links.getColumnIndex("title_fr")));
					sublabels_.add(links.getString(links.getColumnIndex("subtitle_en")));
					sublabels_.add(links.getString(links.getColumnIndex("subtitle_it")));
					sublabels_.add(links.getString(links.getColumnIndex("subtitle_de")));
					sublabels_.add(links.getString(links.getColumnIndex("subtitle_fr")));
					linksArray.add(new MenuItem(labels_, sublabels_, links.getString(links.getColumnIndex("thumb")), links.getInt(links.getColumnIndex("link_to")), links.getInt(links.getColumnIndex("link_type"))));
					// A second MenuItem with the same values goes into the flat categories list,
					// which drives the home adapter and click handling; linksArray only feeds this
					// section's adapter.
					categories.add(new MenuItem(labels_, sublabels_, links.getString(links.getColumnIndex("thumb")), links.getInt(links.getColumnIndex("link_to")), links.getInt(links.getColumnIndex("link_type"))));
					links.moveToNext();
				}
				//add category header category to the separated adapter
				CategoryAdapter linksAdapter = new CategoryAdapter(this.getActivity(), R.layout.list_category_row_adapter, linksArray);
				adapter.addSection(new String[] {cursor.getString(cursor.getColumnIndex("title_en")),cursor.getString(cursor.getColumnIndex("title_it")), cursor.getString(cursor.getColumnIndex("title_de")), cursor.getString(cursor.getColumnIndex("title_fr")) }, linksAdapter);
				links.close();
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		CategoryAdapter homeAdapter = new CategoryAdapter(this.getActivity(), R.layout.list_home_row_adapter, this.categories);
		// Only one adapter is installed. Pages above 1 get the sectioned adapter with headers.
		// Page 1 gets the flat home adapter, whose row layout shows only the label, without a sub
		// label or thumbnail.
		if(this.page_id>1) listview.setAdapter(adapter);
		else listview.setAdapter(homeAdapter);
		//set listener for row selection
		listview.setOnItemClickListener(this);
		Cursor g_cursor = this.getActivity().getContentResolver().query(MaltaContentProvider.SLIDER_CONTENT_URI, null, "page_id="+page_id, null, "sort");
		// With slider rows, fill_gallery takes over the cursor and closes it. With none, the
		// cursor is closed here and the slider container is removed from the layout.
		if (g_cursor.getCount()>0)
		{
			fill_gallery(g_cursor);
		}
		else
		{
			g_cursor.close();
			list_layout.removeView(slider_container);
		}
	}
	
	

	/**
	 * Populate the gallery with images, listener, sizes and indicators 
	 * @param cursor Cursor that contain slide images information
	 */
	private void fill_gallery(Cursor cursor)
	{
		//prepare image path and multi language features
		ArrayList<SlideImage> paths = new ArrayList<SlideImage>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			// Slide titles use the same English, Italian, German, French order as the list labels.
			String[] titles = new String[]{cursor.getString(cursor.getColumnIndex("title_en")), cursor.getString(cursor.getColumnIndex("title_it")), cursor.getString(cursor.getColumnIndex("title_de")), cursor.getString(cursor.getColumnIndex("title_fr"))};
			paths.add(new SlideImage(cursor.getString(cursor.getColumnIndex("thumb")), cursor.getString(cursor.getColumnIndex("full")), titles));
			cursor.moveToNext();
		}
		//instantiate the adapter and disable zoom
		ImageAdapter adapter = new ImageAdapter(getActivity(), paths);
		adapter.disableZoom(true);
		adapter.setSize(width,height);
		gallery.setAdapter(adapter);
		// create indicators
		LinearLayout indicators = (LinearLayout)view.findViewById(R.id.indicator_container);
		// One indicator is created per slide row; refresh(0) marks the first slide before any
		// scrolling, and the selection listener keeps it in step afterwards.
		gen = new GenIndicator(cursor.getCount(), indicators, this.getActivity());
		gen.refresh(0);
		//listener
	    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adv, View v, int position,long id) 
			{
				gen.refresh(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	    gallery.setVisibility(View.VISIBLE);
	    cursor.close();
	    
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	

	/**
	 * The tapped position indexes categories directly, which is why categories mirrors the
	 * installed adapter's rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) 
	{
		FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
		Bundle arguments = new Bundle();
		//switch the current view for item according with the link type
		if (this.categories.get(position).link_type == 1)
		{
			Fragment currentFragment = new ListFragment();
			// link_type 1 means the row leads to another page; link_to is that page's id, passed
			// on as PAGE_ID.
			arguments.putInt(PAGE_ID, this.categories.get(position).link_to);
			currentFragment.setArguments(arguments);
			// add rather than replace keeps this fragment underneath. The back stack entry named
			// after the target page lets Back remove the new page and show this list again.
			ft.add(R.id.fragmentArea, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack("page-" + this.categories.get(position).link_to).commit();
		}
		else if (this.categories.get(position).link_type == 0)
		{
			Fragment currentFragment = new ArticleFragment();
			// link_type 0 opens an article, with link_to as its article id. Rows with any other
			// link_type begin a transaction but add nothing.
			arguments.putInt(ArticleFragment.ARTICLE_ID, this.categories.get(position).link_to);
			currentFragment.setArguments(arguments);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.add(R.id.fragmentArea, currentFragment);
			ft.addToBackStack("article-" + this.categories.get(position).link_to).commit();
		}
	}

}
