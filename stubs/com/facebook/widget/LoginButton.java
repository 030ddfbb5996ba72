// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
// A button that opens the active session for read with its read permissions.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in with Facebook");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click never logs out here, unlike the SDK's button.
				Session session = Session.getActiveSession();
				if (session == null || session.isClosed()) {
					session = new Session(getContext());
					Session.setActiveSession(session);
				}
				session.openForRead(new Session.OpenRequest((Activity) getContext()).setPermissions(readPermissions));
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}
}
