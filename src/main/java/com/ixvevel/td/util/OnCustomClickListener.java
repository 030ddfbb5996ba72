package com.ixvevel.td.util;

import android.view.View;

public interface OnCustomClickListener {
	
	
	/**
	 * Interface used for callback .
	 */
	public void OnCustomClick(View view, int position);

}
