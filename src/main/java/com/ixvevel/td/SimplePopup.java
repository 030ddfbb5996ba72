/*
 * Shows a popup built from intent extras. The title falls back to a fixed text when empty, the
 * message is blank when missing, and tapping the close view finishes the activity.
 */
package com.ixvevel.td;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class SimplePopup extends Base {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);
		Bundle bundle = getIntent().getExtras();
		
		String title=bundle.getString("title");
		String finalMsg=bundle.getString("finalMsg");
		 String status=bundle.getString("status");

		
		TextView txt_title=(TextView)findViewById(R.id.popupTitle);
		TextView txt_msg=(TextView)findViewById(R.id.popup_msg);
		
		if(title!=null && !title.equals("")){
			txt_title.setText(title);
		}
		else{
			txt_title.setText("Shopwise popup");
		}

		if(finalMsg!=null && !finalMsg.equals("")){
		// create SpannableString and applying the ForegroundColorSpan
			if("1".equals(status)){
		// Only when status is "1" is the message passed to formatStringsColor, with the range from
		// index 45 to the end of the message, and set as spannable text.
		txt_msg.setText(formatStringsColor(finalMsg, 45, finalMsg.length()), TextView.BufferType.SPANNABLE);
			}
			else{
				txt_msg.setText(finalMsg);
			}
		}

		else {
			txt_msg.setText("");
		}

		TextView close=(TextView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.popup, menu);
		// Returning true lets the inflated popup menu be shown.
		return true;
	}



}
