/*
 * Shows the offline map. onCreateView builds a MapView in code inside the fragment layout, centres
 * it at the start position and opens the map file. onActivityCreated then hands that view to
 * PoiManagerThread together with the controller. onDestroyView releases the view's drawables.
 */
package com.mc.invisiblestudio.malta.fragments.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mc.invisiblestudio.malta.Config;
import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.SwitchController;
import com.mc.invisiblestudio.malta.updater.Commons;

import java.io.File;

import org.mapsforge.android.maps.MapFragment;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.core.GeoPoint;
import org.mapsforge.map.reader.header.FileOpenResult;

/**
 * The lint check is silenced because the fragment has a constructor with arguments; the
 * no-argument constructor leaves controller null.
 */
@SuppressLint("ValidFragment")
public class MapModeFragment extends MapFragment {
	/**
	 * Path of the map file.
	 */
	private static final File MAP_FILE = new File(Config.get_path(), "/malta.map");
	private MapView mapView;
	private View view;
	private SwitchController controller;
	
	public MapModeFragment()
	{
	}
	
	public MapModeFragment(SwitchController controller) {
		this.controller = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view = inflater.inflate(R.layout.map_fragment, container, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.fragment_container);
		mapView = new MapView(this.getMapContext());
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.addView(mapView);
		this.mapView.setClickable(true);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.getController().setZoom(15);
		//put the map center to the start location
		GeoPoint geoPoint = new GeoPoint(35.898228, 14.515514);
		this.mapView.setCenter(geoPoint);
		FileOpenResult fileOpenResult = this.mapView.setMapFile(MAP_FILE);
		// If the map file cannot be opened, its error message is shown in a toast and the hosting
		// activity is finished.
		if (!fileOpenResult.isSuccess()) {
			Toast.makeText(this.getActivity(), fileOpenResult.getErrorMessage(), Toast.LENGTH_LONG).show();
			this.getActivity().finish();
		}
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		PoiManagerThread t = new PoiManagerThread(this.getActivity(),this.controller);
		// mapView already exists here because onCreateView runs before onActivityCreated.
		t.execute(mapView);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drawables are unbound from the map view's hierarchy once the view is gone, and a garbage
		// collection is then requested.
		Commons.unbindDrawables(this.mapView);
		System.gc();
	}
}
