/*
 * Lets a user set a new password after arriving through an intent whose data URI carries an
 * authtoken query parameter. onCreate turns that token into userId through Utility.decryptUserID
 * and wires the button, which checks the two password fields, shows a progress dialog and starts a
 * POST RESTLoader whose loader id is the numeric userId. onLoadFinished acts on a 200 response
 * with a body whose request id matches userId. It parses res_code and res_msg through
 * forgotPasswordResponse and shows the message; res_code "1" also clears the fields and disables
 * the button.
 */
package com.ixvevel.td;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ixvevel.td.tdloaders.RESTLoader;
import com.ixvevel.td.tdloaders.RESTLoader.HTTPVerb;
import com.ixvevel.td.tdloaders.RESTLoader.RESTResponse;
import com.ixvevel.td.util.LoginPreference;
import com.ixvevel.td.util.OnCustomClickListener;
import com.ixvevel.td.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends Base implements
		LoaderManager.LoaderCallbacks<RESTResponse>, OnCustomClickListener{

	/**
	 * Keys under which onClick packs the URI and the parameter bundle and onCreateLoader reads
	 * them back; if either is missing, no loader is built.
	 */
	private static final String ARGS_URI = "ARGS_URI";
	private static final String ARGS_PARAMS = "ARGS_PARAMS";
	private static final String ARGS_USERID = "ARGS_USERID";
	TextView txtPassword1, txtPassword2, forgot_loginmsg;
	Button forgor_btnLogin;
	ProgressDialog progressDialog;
	HashMap<String, String> loginJson;
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		comScoreSetting();
		// When the activity is recreated from saved state, the shared static LoginPreference
		// fields are bound again to the private preferences file, with a fresh editor.
		if(savedInstanceState != null){
			LoginPreference.appSharedPrefs = getApplicationContext()
					.getSharedPreferences(LoginPreference.APP_SHARED_PREFS,
							Activity.MODE_PRIVATE);
			LoginPreference.prefsEditor = LoginPreference.appSharedPrefs.edit();
		}
		setContentView(R.layout.reset_password);

		// Above API 10 the platform ActionBar is styled; on older devices the bar layout is
		// inflated into a placeholder whose height is set to 50 pixels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

			ActionBar bar = this.getActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setIcon(getResources().getDrawable(R.drawable.td_logo));
			bar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.expand_bg));
		}

		else {

			LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View v = li.inflate(R.layout.bar, null);
		    LinearLayout layout_poor_devices=(LinearLayout) findViewById(R.id.layout_for_poor_device_support);
		    layout_poor_devices.getLayoutParams().height = 50;
		    layout_poor_devices.addView(v);
		}
		
		// userId must decode to a numeric string, because Integer.parseInt turns it into the
		// loader id both in onClick and in onLoadFinished.
		String data = getIntent().getData().getQueryParameter("authtoken");
		userId = Utility.decryptUserID(data);
		
		Log.i("Captured UserID", "user id captured");
		
		progressDialog = new ProgressDialog(this);
		txtPassword1 = (TextView) findViewById(R.id.forgot_password1);
		txtPassword2 = (TextView) findViewById(R.id.forgot_password2);
		forgot_loginmsg = (TextView) findViewById(R.id.forgot_loginmsg);

		forgor_btnLogin = (Button) findViewById(R.id.forgor_btnLogin);

		forgor_btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().sendEvent("LoginActivity", "Click", "resetpwd", 0l);
				String password1 = txtPassword1.getText().toString();
				String password2 = txtPassword2.getText().toString();

				// The checks run in order, so only the first failing rule is reported: empty new
				// password, then empty confirmation, then mismatch.
				if (password1 != null && !password1.equals("")) {
					if (password2 != null && !password2.equals("")) {
						if (password2.equals(password1)) {
							try {
								progressDialog
										.setMessage("Please wait! Resetting password.");
								progressDialog.show();
								// The user id goes URL-encoded into the authToken query parameter,
								// and the id and first password also travel in the params bundle
								// handed to the loader.
								String tmpUrl = "http://shopwise.example/searchapi/changePassword_app.php?accesskey=YOUR_ACCESS_KEY&utm_source=androidphone&authToken="
										+ URLEncoder.encode(userId, "UTF-8");
								Uri searchUri = Uri.parse(tmpUrl);

								Bundle params = new Bundle();
								params.putString(ARGS_USERID, userId);
								params.putString("password1", password1);

								Bundle args = new Bundle();
								args.putParcelable(ARGS_URI, searchUri);
								args.putParcelable(ARGS_PARAMS, params);
								// If a loader with this id already exists, initLoader returns it
								// without calling onCreateLoader again, and forceLoad starts a new
								// load on it.
								getSupportLoaderManager().initLoader(Integer.parseInt(userId), args,ResetPassword.this).forceLoad();
								
							} catch (UnsupportedEncodingException e) {

								e.printStackTrace();
							}
						} else {
							forgot_loginmsg
									.setText("Passwords did mot match");
						}
					} else {
						forgot_loginmsg.setText("Confirm password field is blank");
					}
				} else {
					forgot_loginmsg.setText("New Password field is blank");
				}
			}
		});
	}
	
	@Override
	public void OnCustomClick(View v, int postion) {
		

	}

	@Override
	public Loader<RESTResponse> onCreateLoader(int id, Bundle args) {
		Log.i("LoaderCreate", "LoaderCreate");
		RESTLoader loader = null;
		/**
		 * before creating the loader, we make sure that we
		 * have a url and some parameters
		 */
		if (args != null && args.containsKey(ARGS_URI)
				&& args.containsKey(ARGS_PARAMS)) {
			Uri action = args.getParcelable(ARGS_URI);
			Bundle params = args.getParcelable(ARGS_PARAMS);

			loader = new RESTLoader(this, HTTPVerb.POST, action, params, id);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<RESTResponse> loader, RESTResponse data) {
		int status = data.getCode();
		String json = data.getData();
		Log.i("Code", data.getData());

		/**
		 * if we get a good result ie a http response code of 200 and a good
		 * message, we act on it
		 */
		if (status == 200 && !json.equals("")) {
			
			if (data.getReqId() == Integer.parseInt(userId)) {
				
				loginJson = forgotPasswordResponse(json);
				// forgotPasswordResponse always fills res_code, so this lookup is non-null; the
				// "-1" from a parse failure takes the else branch and shows the fallback message.
				if (loginJson.get("res_code").equals("1")){
					forgot_loginmsg.setText(loginJson.get("res_msg"));
					txtPassword1.setText(null);
					txtPassword2.setText(null);
					forgor_btnLogin.setEnabled(false);
					
				} else {
					forgot_loginmsg.setText(loginJson.get("res_msg"));
				}
				progressDialog.cancel();
				
			} 
		} else {
			progressDialog.cancel();
			Toast.makeText(this, "Failed to load. Check your internet settings.", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onLoaderReset(Loader<RESTResponse> arg0) {

	}

	/**
	 * Parses the server reply into a two-key map. For example, {"res_code":"1","res_msg":"Done"}
	 * yields res_code 1 and res_msg Done. Malformed JSON or a missing key yields res_code "-1"
	 * with a generic message, and this overwrites any value put before the failure.
	 */
	private static HashMap<String, String> forgotPasswordResponse(String rawJSON) {

		JSONObject json;
		HashMap<String, String> responseMsg = new HashMap<String, String>();

		try {
			json = new JSONObject(rawJSON);

			responseMsg.put("res_code", json.getString("res_code"));
			responseMsg.put("res_msg", json.getString("res_msg"));
		} catch (JSONException e) {
			Log.e("Checking...", "Failed to parse JSON.", e);
			responseMsg.put("res_code", "-1");
			responseMsg.put("res_msg", "We are unable to process your request.");
		}

		return responseMsg;

	}
	
	//Google Analytics code 
		@Override
		public void onStart() {
			// Analytics tracking is paired with the activity's start and stop callbacks.
			super.onStart();
			setAnalyticsToStart();
		}

		@Override
		public void onStop() {
			super.onStop();
			setAnalyticsToStop();
		}

}
