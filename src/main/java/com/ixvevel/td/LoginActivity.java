/*
 * Presents an email/password login form that can be swapped for a forgot-password form, plus a
 * Facebook login button. Each action builds a request URL carrying the chosen city and the user's
 * email and hands it to a RESTLoader through the support LoaderManager. onLoadFinished tells the
 * three requests apart by loader id. A successful login or Facebook registration records the login
 * in LoginPreference and finishes with RESULT_OK, while other outcomes show the server message or
 * a toast. All lifecycle callbacks forward to UiLifecycleHelper, which drives the Facebook session
 * whose opened state triggers a Graph "me" request feeding the registration call.
 */
package com.ixvevel.td;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.ixvevel.td.tdloaders.RESTLoader;
import com.ixvevel.td.util.LoginPreference;
import com.ixvevel.td.util.OnCustomClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Base implements
		LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>, OnCustomClickListener {
	private static final String ARGS_PARAMS = "ARGS_PARAMS";
	private static final String ARGS_URI = "ARGS_URI";
	private static final String ARGS_EMAIL = "ARGS_EMAIL";
	private static final String ARGS_UID = "ARGS_UID";
	/**
	 * Loader id reserved for the Facebook registration request; onLoadFinished compares the
	 * response's request id against it.
	 */
	private static final int FB_LOGIN_ID = 111;

	TextView btnSignupShow, btnforgotpassword, txtloginMsg;
	Button btnLogin, btnForgot;
	LoginButton fbauthButton;
	TextView txtUserName, txtUname_forgotpasswd;
	TextView txtPassword;
	LinearLayout signup_container, forgot_container;
	/**
	 * Set by the login and forgot-password clicks and later read by onLoadFinished to store the
	 * logged-in address.
	 */
	String email, password;
	ProgressDialog progressDialog;
	/**
	 * Holds the parsed res_code and res_msg of whichever response arrived last, replaced on every
	 * result.
	 */
	HashMap<String, String> loginJson;
	/**
	 * Fixed loader id for forgot-password requests; restartLoader lets the same id be reused for
	 * each new attempt.
	 */
	private static final int FORGOT_ATTEMPT_ID = 99;
	/**
	 * Counter used as the loader id of each password login, so the result handler accepts only the
	 * newest attempt's response.
	 */
	int attempts = 0;
	private UiLifecycleHelper uiHelper;

	/**
	 * Only the email read permission is requested, since the Graph callback reads the email field.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("email");

	/**
	 * Routes every Facebook session state change to onSessionStateChange.
	 */
	private Session.StatusCallback fbsessioncallback = new FBSessionStatusCallback();
	/**
	 * Email captured from the Graph user so the Facebook branch of onLoadFinished can store it
	 * after registration succeeds.
	 */
	String fbEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		comScoreSetting();
		
		// When the activity is restored, possibly after its process was restarted and statics
		// reset, the LoginPreference preferences and editor are reassigned from private shared
		// preferences before any other step uses them.
		if(savedInstanceState != null){
			LoginPreference.appSharedPrefs = 
					getApplicationContext().
					getSharedPreferences(LoginPreference.APP_SHARED_PREFS, 
							Activity.MODE_PRIVATE);
			LoginPreference.prefsEditor = LoginPreference.appSharedPrefs.edit();
		}
		super.onCreate(savedInstanceState);
		// The helper must exist before setContentView so the LoginButton in the layout finds an
		// active session setup.
		uiHelper = new UiLifecycleHelper(this, fbsessioncallback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.login_detail_new);
		// Find the Facebook login button in the layout.
				fbauthButton = (LoginButton) findViewById(R.id.fbloginbtn);
				// Select permissions that you want to deal with.
				fbauthButton.setReadPermissions(PERMISSIONS);
		progressDialog = new ProgressDialog(this);
		
		// Size the scroller and root layout relative to the screen height
		ScrollView scroller=(ScrollView) findViewById(R.id.scroller); 

		Point size = new Point();
		int Measuredheight;

		WindowManager w = getWindowManager();
		// getSize needs API 13; older devices fall back to the deprecated Display.getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
		    w.getDefaultDisplay().getSize(size);
		    Measuredheight = size.y;
		}else{
		    Display d = w.getDefaultDisplay(); 
		    Measuredheight = d.getHeight(); 
		}
		// Example: a 1920-pixel tall screen gives a scroller of 1728 pixels and, below, a root
		// layout of 1344 pixels.
		double scrollerHeightPercent=0.9;
		scroller.getLayoutParams().height=(int) (Measuredheight*scrollerHeightPercent);
		
		RelativeLayout rootlayout=(RelativeLayout) findViewById(R.id.login_root_layout);
		double rootlayoutHeightPercent=0.7;
		rootlayout.getLayoutParams().height=(int) (Measuredheight*rootlayoutHeightPercent);

		txtloginMsg = (TextView) findViewById(R.id.loginmsg);
		
		txtUserName = (TextView) findViewById(R.id.txtUname);
		txtPassword = (TextView) this.findViewById(R.id.txtPwd);
		btnLogin = (Button) this.findViewById(R.id.btnLogin);
		
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().sendEvent("LoginActivity", "Click", "signupbtn", 0L);
				// USEREMAIL and USERCITY are tokens replaced below with URL-encoded values; the
				// password itself goes in the request parameters, not the URL.
				String URL = "http://deals.example/api/reg_subs_win_app.php?accesskey=YOUR_ACCESS_KEY&utm_source=androidphone&email=USEREMAIL&city_id=USERCITY";
				email = txtUserName.getText().toString();
				password = txtPassword.getText().toString();

				// Both fields must be non-empty before any request is sent; otherwise only the
				// message text changes.
				if ((email != null && !email.equals(""))
						&& (password != null && !password.equals(""))) {
					if (email != null && !email.equals("")) {
						if (password != null && !password.equals("")) {
							try {

								progressDialog
										.setMessage("Please wait! Signing in.");
								progressDialog.show();

								String tmpUrl = URL.replace("USEREMAIL",
										URLEncoder.encode(email, "UTF-8"));
								tmpUrl = tmpUrl.replace("USERCITY",
										URLEncoder.encode(Base.getSelectedCity(), "UTF-8"));

								Uri searchUri = Uri.parse(tmpUrl);
								Bundle params = new Bundle();
								params.putString(ARGS_EMAIL, email);
								// The presence of this key is what makes onCreateLoader choose
								// POST for the login request.
								params.putString("user_password", password);
								Bundle args = new Bundle();
								args.putParcelable(ARGS_URI, searchUri);
								args.putParcelable(ARGS_PARAMS, params);
								// Each login attempt uses a fresh loader id
								attempts += 1;
								// Because attempts has just been incremented, initLoader always
								// creates a new loader rather than returning a cached result for
								// an earlier id.
								getSupportLoaderManager().initLoader(attempts,
										args, LoginActivity.this);

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							txtloginMsg.setText("Email is password");
						}
					} else {
						txtloginMsg.setText("Email is blank");
					}
				} else {
					txtloginMsg.setText("Email or Password is blank");
				}
			}
		});

		// forgot password events
		txtUname_forgotpasswd = (TextView) findViewById(R.id.txtUname_forgotpasswd);
		btnForgot = (Button) this.findViewById(R.id.btnForgot);
		btnForgot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any earlier login message so only this request's outcome is shown.
				txtloginMsg.setText("");
				email = txtUname_forgotpasswd.getText().toString();
				if (email != null && !email.equals("")) {
					if (email != null && !email.equals("")) {
						try {
							EasyTracker.getTracker().sendEvent("LoginActivity", "Click", "forgotpwd", 0L);

							String tmpUrl = "http://deals.example/searchapi/forgot_password_app.php?accesskey=YOUR_ACCESS_KEY&utm_source=androidphone&city_id="
									+ URLEncoder.encode(
											Base.getSelectedCity(), "UTF-8")
									+ "&uemail="
									+ URLEncoder.encode(email, "UTF-8");

							Uri searchUri = Uri.parse(tmpUrl);
							Bundle params = new Bundle();
							params.putString(ARGS_EMAIL, email);
							Bundle args = new Bundle();
							args.putParcelable(ARGS_URI, searchUri);
							args.putParcelable(ARGS_PARAMS, params);
							// restartLoader discards any previous forgot-password loader with the
							// same id, and forceLoad starts the request at once.
							getSupportLoaderManager()
									.restartLoader(FORGOT_ATTEMPT_ID, args,
											LoginActivity.this).forceLoad();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						txtloginMsg.setText("Email field is blank");
					}
				} else {
					txtloginMsg.setText("Email field is blank");
				}

			}

		});

		// Toggle between the login form and the forgot-password form
		btnforgotpassword = (TextView) findViewById(R.id.btnforgotpassword);
		btnSignupShow = (TextView) findViewById(R.id.btnSignupShow);
		
		// Hides the login widgets and shows the forgot-password ones, carrying over whatever email
		// was typed.
		btnforgotpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show the forgot-password form
				txtUserName.setVisibility(View.GONE);
				txtPassword.setVisibility(View.GONE);
				btnLogin.setVisibility(View.GONE);
				fbauthButton.setVisibility(View.GONE);
				btnforgotpassword.setVisibility(View.GONE);
				txtUname_forgotpasswd.setVisibility(View.VISIBLE);
				btnForgot.setVisibility(View.VISIBLE);
				btnSignupShow.setVisibility(View.VISIBLE);
				txtloginMsg.setText("");
				txtUname_forgotpasswd.setText(txtUserName.getText().toString());
			}
		});

		// Reverses the toggle above, copying the forgot-password email back into the login field.
		btnSignupShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show the login form again
				txtUserName.setVisibility(View.VISIBLE);
				txtPassword.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.VISIBLE);
				fbauthButton.setVisibility(View.VISIBLE);
				btnforgotpassword.setVisibility(View.VISIBLE);
				
				
				
				txtUname_forgotpasswd.setVisibility(View.GONE);
				btnForgot.setVisibility(View.GONE);
				btnSignupShow.setVisibility(View.GONE);
				txtloginMsg.setText("");
				txtUserName.setText(txtUname_forgotpasswd.getText().toString());
			}
		});
	}

	@Override
	public void OnCustomClick(View v, int position) {
	}

	/**
	 * Builds a RESTLoader from the URI and parameter bundle placed in args; returns null when
	 * either key is missing. The HTTP verb is POST only for password logins, because only they
	 * carry "user_password"; forgot-password and Facebook requests use GET. The loader id is
	 * passed through so the response can report which request it answers.
	 */
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
		Log.i("LoaderCreate", "LoaderCreate");
		RESTLoader loader = null;
		if (args != null && args.containsKey(ARGS_URI)
				&& args.containsKey(ARGS_PARAMS)) {
			Uri action = args.getParcelable(ARGS_URI);
			Bundle params = args.getParcelable(ARGS_PARAMS);
			loader = new RESTLoader(this, params.containsKey("user_password") ? RESTLoader.HTTPVerb.POST
					: RESTLoader.HTTPVerb.GET, action, params, id);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
		// Dispatches a finished response by its request id, handling only HTTP 200 responses with
		// a non-empty body.
		int code = data.getCode();
		String json = data.getData();
		Log.i("Code", data.getData());
		if (code == 200 && !json.equals("")) {
			// Matches only the latest login attempt; a response to an older attempt id falls
			// through all three checks and is ignored.
			if (data.getReqId() == attempts) {
				loginJson = createLoginResultArray(json);
				// Both the code "10" and the exact message "Login Success" are required; a parse
				// failure yields "-1" and lands in the else branch with a generic message.
				if (loginJson.get("res_code").equals("10") && loginJson.get("res_msg").equals("Login Success")) {
					LoginPreference.setLogin(true);
					LoginPreference.setUserEmail(email);
					LoginPreference.setLoginPrefs("1");
					LoginPreference.setLoginEmailPrefs(email);
					// The launching intent is reused as the result, returning its ClickedButton
					// extra unchanged along with an isLoggedIn extra.
					Intent returnIntent = getIntent();
					String ClickedButton=returnIntent.getStringExtra("ClickedButton");
					returnIntent.putExtra("isLoggedIn", "Haan log in ho gaya");
		         	returnIntent.putExtra("ClickedButton", ClickedButton);
		    		setResult(RESULT_OK,returnIntent);  
		         	finish();
				} else {
					// Clears any stored login state so a failed attempt leaves the user logged
					// out.
					LoginPreference.setLogin(false);
					LoginPreference.setUserEmail("");
					LoginPreference.setLoginPrefs("0");
					LoginPreference.setLoginEmailPrefs("");
					txtloginMsg.setText(loginJson.get("res_msg"));
				}
				progressDialog.cancel();
			}
			
			if (data.getReqId() == FORGOT_ATTEMPT_ID) {
				loginJson = sendPasswordResetLinkStatus(json);
				// Both outcomes show the server message; a parse failure supplies a fallback code
				// "3" and a generic message.
				if (loginJson.get("res_code").equals("1")) {
					txtloginMsg.setText(loginJson.get("res_msg"));
				} else {
					txtloginMsg.setText(loginJson.get("res_msg"));
				}
				
			}
			if (data.getReqId() == FB_LOGIN_ID) {
				loginJson = doFacebookRegistration(json);
				// Codes "1" and "3" count as success; any other code, including "-1" from a parse
				// failure, only dismisses the dialog.
				if (loginJson.get("res_code").equals("1") || loginJson.get("res_code").equals("3")) {
					LoginPreference.setLogin(true);
					LoginPreference.setUserEmail(fbEmail);
					LoginPreference.setLoginPrefs("1");
					LoginPreference.setLoginEmailPrefs(fbEmail);
					Intent returnIntent = getIntent();
					String ClickedButton=returnIntent.getStringExtra("ClickedButton");
					returnIntent.putExtra("isLoggedIn", "Haan log in ho gaya");
		         	returnIntent.putExtra("ClickedButton", ClickedButton);
		    		setResult(RESULT_OK,returnIntent);  
		         	finish();
				}
				progressDialog.cancel();
			}
			

		} else {
			// Non-200 codes and empty bodies end up here for all three request types.
			progressDialog.cancel();
			Toast.makeText(this,
					"Failed to load. Check your internet settings.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This method is for JSON parsing
	 * 
	 * @param json
	 * @return login result code and message
	 */
	private static HashMap<String, String> createLoginResultArray(String json) {
		// Expects a root object with a "RegRes" array and reads res_code and res_msg from its
		// first element. For example, {"RegRes":[{"res_code":"10","res_msg":"Login Success"}]}
		// yields res_code 10. A missing key, an empty array or malformed text all throw
		// JSONException and give res_code "-1".
		HashMap<String, String> loginResult = new HashMap<String, String>();
		try {
			JSONObject jsonRootObject = new JSONObject(json);
			JSONArray jsonArray = jsonRootObject.getJSONArray("RegRes");

			JSONObject itemObject = jsonArray.getJSONObject(0);
			
			loginResult.put("res_code", itemObject.getString("res_code"));
			loginResult.put("res_msg", itemObject.getString("res_msg"));
			
		} catch (JSONException e) {
			Log.e("Checking...", "Failed to parse JSON.", e);
			loginResult.put("res_code", "-1");
			loginResult.put("res_msg",	"We are unable to process your request.");
		}
		return loginResult;
	}

	/**
	 * Parses the password reset response.
	 * 
	 * @param json
	 * @return result code and message
	 */
	private static HashMap<String, String> sendPasswordResetLinkStatus (String json) {
		// Reads res_code and res_msg from the root object itself, unlike the login response.
		HashMap<String, String> sendPasswordResetLinkStatus = new HashMap<String, String>();
		try {
			JSONObject jsonRootObject = new JSONObject(json);
			sendPasswordResetLinkStatus.put("res_code", jsonRootObject.getString("res_code"));
			sendPasswordResetLinkStatus.put("res_msg", jsonRootObject.getString("res_msg"));
		} catch (JSONException e) {
			Log.e("Checking...", "Failed to parse JSON.", e);
			// The fallback code here is "3", not "-1" as in the other two parsers.
			sendPasswordResetLinkStatus.put("res_code", "3");
			sendPasswordResetLinkStatus.put("res_msg",	"We are unable to process your request.");
		}
		return sendPasswordResetLinkStatus;
	}

	/**
	 * Parses the Facebook registration response.
	 * 
	 * @param json
	 * @return result code and message
	 */
	private static HashMap<String, String> doFacebookRegistration (String json) {
		// Reads res_code and res_msg from the root object; on a parse error returns "-1", which
		// the caller treats as failure.
		HashMap<String, String> registrationStatus = new HashMap<String, String>();
		try {
			JSONObject jsonRootObject = new JSONObject(json);
			registrationStatus.put("res_code", jsonRootObject.getString("res_code"));
			registrationStatus.put("res_msg", jsonRootObject.getString("res_msg"));
		} catch (JSONException e) {
			Log.e("Checking...", "Failed to parse JSON.", e);
			registrationStatus.put("res_code", "-1");
			registrationStatus.put("res_msg",	"We are unable to process your request.");
		}

		return registrationStatus;
	}


	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {

	}
	
	/**
	 * Starts and stops analytics tracking with the visible lifetime of the activity.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    setAnalyticsToStart();
	  }
	@Override
	  public void onStop() {
	    super.onStop();
	    setAnalyticsToStop();
	  }
	
	/**
	 * Adapter that passes each session callback straight to onSessionStateChange.
	 */
	private class FBSessionStatusCallback implements Session.StatusCallback {

		
		// Override the call function
        public void call(Session session, SessionState state,
                Exception exception) {
			// call the session state change function
            onSessionStateChange(session, state, exception);
        }
    }
	/**
	 * An opened session starts an asynchronous "me" request whose result arrives in
	 * graphUserCallBack; a closed session is only logged.
	 */
	private void  onSessionStateChange (Session session, SessionState state, Exception exception){
        if (state.isOpened()) {
           Log.i("FBSTATUS", "Logged in...");
            // Make an API call to get user data and define a
            // new callback to handle the response.
            Request.executeMeRequestAsync(session,
                    graphUserCallBack);
        } else if (state.isClosed()) {
        	Log.i("FBSTATUS", "Logged out...");
        }
    }
	/**
	 * Turns the Facebook user into a registration request, sent as the FB_LOGIN_ID loader.
	 */
	Request.GraphUserCallback graphUserCallBack = new Request.GraphUserCallback() {
        // This function is called when the user is successfully logged in.
        public void onCompleted(GraphUser user, Response response) {
            if (user != null) {
            	Log.w("myConsultant", user.getId()+" "+user.getName());
                Log.i("FBDAta", user.toString());
                String email = "";
                String gender = "";
                String first_name = "";
                String last_name = "";
                String username = "";
                String facebookUserId = "";
                try {
                    // getString for email throws when the field is absent, which skips the
                    // remaining reads, so every field except email stays empty and email is reset
                    // below.
                    JSONObject mapObj =	user.getInnerJSONObject();
                     email= mapObj.getString("email");
                     gender = mapObj.optString("gender");
                     first_name = mapObj.optString("first_name");
                     last_name = mapObj.optString("last_name");
                     username = mapObj.optString("name");
                     facebookUserId = user.getId();
                } catch (Exception e) {
                    email = "";
                }
				Log.i("What All we got",email+"---"+gender+"---"+first_name+"---"+last_name+"---"+username);
				StringBuffer fbRegistration = new StringBuffer();
				try {
					fbRegistration
							.append("http://deals.example/searchapi/facebook_users_app.php?accesskey=YOUR_ACCESS_KEY&utm_source=androidphone");
					// The Facebook request sends the city value mapped through cityContainer,
					// whereas the password login sends the selected city as is. A missing mapping
					// gives null, which makes encoding throw and is caught below, so no request is
					// sent.
					String city_id= Base.cityContainer.get(Base.getSelectedCity());
					fbRegistration.append("&city_id=" + URLEncoder.encode(city_id, "UTF-8"));
					fbRegistration.append("&facebookUserId=" + URLEncoder.encode(facebookUserId, "UTF-8"));
					fbRegistration.append("&first_name=" + URLEncoder.encode(first_name, "UTF-8"));
					fbRegistration.append("&last_name=" + URLEncoder.encode(last_name, "UTF-8"));
					fbRegistration.append("&username=" + URLEncoder.encode(username, "UTF-8"));
					fbRegistration.append("&gender=" + URLEncoder.encode(gender, "UTF-8"));
					fbRegistration.append("&email=" +URLEncoder.encode(email, "UTF-8"));
					
					// Stored before the loader starts so onLoadFinished can save this address on
					// success.
					fbEmail = email;	
					
					Log.i("FB Regis URl", fbRegistration.toString());
					Uri searchUri = Uri.parse(fbRegistration.toString());
					Bundle params = new Bundle();
					params.putString(ARGS_EMAIL, email);
					Bundle args = new Bundle();
					args.putParcelable(ARGS_URI, searchUri);
					args.putParcelable(ARGS_PARAMS, params);
					// initLoader reuses an existing loader with this id, and forceLoad makes it
					// fetch again.
					getSupportLoaderManager().initLoader(FB_LOGIN_ID, args, LoginActivity.this).forceLoad();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
     };

	/**
	 * This and the following overrides forward each lifecycle event to UiLifecycleHelper, which
	 * keeps the Facebook session in step with the activity.
	 */
	@Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }
    /**
     * After the helper saves session state, a logged-in user's city and email are added under
     * LOGIN_ACTION_BUNDLE_KEY.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
        boolean isLoggedIn = LoginPreference.isLogin();
		if(isLoggedIn){
			Bundle b = new Bundle();
			b.putString("defaultCity", Base.getSelectedCity());
			b.putString("logedInEmail",Base.getLoginEmail());
			outState.putBundle("LOGIN_ACTION_BUNDLE_KEY", b);
		}
	  
	}
}
