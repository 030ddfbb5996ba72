// Stand-in for Google Maps (a renderer, not served here): the members the app calls; it draws no map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView placeholder = new TextView(getActivity());
		placeholder.setText("Map");
		placeholder.setBackgroundColor(0xFFC8E6C9);
		return placeholder;
	}

	/**
	 * Never null here; the real one can return null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
