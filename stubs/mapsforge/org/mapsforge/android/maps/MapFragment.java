/*
 * Stand-in for mapsforge 0.3's MapFragment, which no registry serves: a support Fragment that
 * gives the context its map view is made with.
 */
package org.mapsforge.android.maps;

import android.content.Context;
import android.support.v4.app.Fragment;

public class MapFragment extends Fragment {

	public Context getMapContext() {
		return getActivity();
	}
}
