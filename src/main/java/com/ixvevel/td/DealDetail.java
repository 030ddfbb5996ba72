/*
 * Shows one deal, passed in the launching intent's "dealItem" extra as a map of strings, and fills
 * the price boxes, discount badge, fine print, merchant address, image and map marker from it,
 * then wires the dial, buy ("steal it") and Facebook share buttons. The purchase request and the
 * Facebook registration request both run through the support LoaderManager with RESTLoader, and
 * the loader id (deal_id or FB_LOGIN_ID) tells onLoadFinished which response it is handling.
 * Sharing is driven by the pendingAction field: performPublish records the action, the session
 * status callback asks for login or publish permission, and handlePendingAction clears the field
 * and posts to the feed. Every session state change also calls updateView, which fetches the
 * Facebook user and registers them with the server when the app has no login yet.
 */
package com.ixvevel.td;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixvevel.td.tdloaders.RESTLoader;
import com.ixvevel.td.tdloaders.RESTLoader.HTTPVerb;
import com.ixvevel.td.tdloaders.RESTLoader.RESTResponse;
import com.ixvevel.td.util.LoginPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the loader callbacks itself, so both server requests started here report back to
 * onLoadFinished in this activity.
 */
public class DealDetail extends Base implements LoaderCallbacks<RESTResponse>{
	Button stealIt;
	TextView deal_title,deal_location,deal_original_price,deal_yousave_price,mer_location_address,fp_1,showPercentageOff,myshowCategory;
	/**
	 * Parsed from the deal map; it is also the loader id of the purchase request and the value
	 * onLoadFinished compares against getReqId().
	 */
	int deal_id;	
	String categoryName;
	
	ImageView imgV;
	
	LinearLayout addressContainer;
	RelativeLayout finePrintContainer;
	TextView finePrints,btnAddress;
	ScrollView scroller;
	
	/**
	 * Keys of the args Bundle passed to initLoader; onCreateLoader builds a loader only when both
	 * ARGS_URI and ARGS_PARAMS are present.
	 */
	private static final String ARGS_URI = "ARGS_URI";
	private static final String ARGS_PARAMS = "ARGS_PARAMS";
	private static final String ARGS_UID = "ARGS_UID";
	private static final String ARGS_EMAIL = "ARGS_EMAIL";
	/**
	 * Holds res_code and res_msg from the latest purchase response, as returned by
	 * stealRequestAndResponse.
	 */
	HashMap<String,String> responseFromServer=new HashMap<String,String>();
	/**
	 * Holds res_code and res_msg from the Facebook registration response.
	 */
	HashMap<String,String> loginJson;
	/**
	 * Set in graphUserCallBack just before the registration request, and saved as the login email
	 * when that request succeeds.
	 */
	String fbEmail;
	

	/**Facebook vars**/
	private static final List<String> READ_PERMISSIONS = Arrays.asList("email");
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Loader id of the registration request; onLoadFinished tests deal_id first, so this value
     * must differ from the deal id for the registration branch to be reached.
     */
    private static final int FB_LOGIN_ID = 111;
	private GraphUser user;
    /**
     * What to do once publish permission arrives; NONE means nothing is waiting on the session
     * callback.
     */
    private enum PendingAction {
        NONE,
        POST_STATUS_UPDATE
    }
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Registered with the active session in onStart, removed in onStop, and attached to every open
     * request made here.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    
    /////Facebook vars ** END ** /////
    String dealDetailLink;
    String shortDesc;
    String imgUrl;
    String latitude,longitude;
    
  
    /**
     * Created only when "steal it" is pressed; the cancel calls in onLoadFinished sit in
     * try/catch, so a response that arrives with no dialog yet (the registration request) does not
     * throw.
     */
    ProgressDialog progressDialog;    
    
	@Override  
	public void onCreate(Bundle SavedInstanceState){ 
		super.onCreate(SavedInstanceState);
		comScoreSetting();		
		
		// On re-creation from saved state, the static preference handle and editor in
		// LoginPreference are set again from the private app preferences before the login checks
		// below read them.
		if(null!=SavedInstanceState){
				
			LoginPreference.appSharedPrefs = getApplicationContext().getSharedPreferences(LoginPreference.APP_SHARED_PREFS,Context.MODE_PRIVATE);
			LoginPreference.prefsEditor = LoginPreference.appSharedPrefs.edit();
		}
		/*Se set the prev data from preference*/
		
		setContentView(R.layout.deal_detail);
		 
		// The ActionBar exists only from Honeycomb on; the home-as-up arrow it enables is handled
		// in onOptionsItemSelected.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
				ActionBar actionbar = getActionBar();
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setIcon(getResources().getDrawable(R.drawable.td_logo));
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.collapse_bg));
				actionbar.setDisplayShowTitleEnabled(false);
			}
		Point size = new Point();
		 
		WindowManager w=getWindowManager();
		int Measuredwidth = 0;
		// Display.getSize needs API 13; older devices fall back to getWidth. The width in pixels
		// is split in thirds for the two price boxes, e.g. 720 px gives 240 px each.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			 w.getDefaultDisplay().getSize(size);
			 Measuredwidth = size.x;
		}else{
		  Display d = w.getDefaultDisplay();
		  Measuredwidth =  d.getWidth();
		}
		
		Bundle b = getIntent().getExtras();
		// The extra must be a HashMap holding every key read below; the numeric fields go through
		// Integer.parseInt, which throws on empty or non-numeric text.
		HashMap<String, String> data = (HashMap<String, String>) b.get("dealItem");
		
		deal_id = Integer.parseInt(data.get("deal_id"));
		categoryName = data.get("category_name");
		Log.i("Category name::",categoryName);
		/*fine print & additional details*/
		/*fix the size of measured width for all dynamic layout children for relative layout to work for landscape*/
	    scroller = (ScrollView) findViewById(R.id.scroller);
		/*defining UI elements*/
		imgV = (ImageView)findViewById(R.id.imgDeal);
		deal_title = (TextView)findViewById(R.id.deal_title);
		deal_location = (TextView)findViewById(R.id.deal_location);
		deal_original_price = (TextView)findViewById(R.id.deal_original_price);
		deal_original_price.getLayoutParams().width = Measuredwidth/3;
		deal_yousave_price = (TextView)findViewById(R.id.deal_yousave_price);
		deal_yousave_price.getLayoutParams().width = Measuredwidth/3;
		fp_1 = (TextView)findViewById(R.id.fp_1);
		showPercentageOff = (TextView)findViewById(R.id.showPercentageOff);
		/*Getting int Values of store parameters and then do calculation*/
		int oriValue = Integer.parseInt(data.get("original_value"));
		int payRetailer=Integer.parseInt(data.get("pay_at_retailer"));
		int disGiven=Integer.parseInt(data.get("discount_given"));
		int calculatedDiscount=DealListing.calculateDiscount(oriValue,payRetailer,disGiven);
		
		/*splitting the percent symbol and decreasing its size */
		  SpannableString percenttext = new  SpannableString(String.valueOf(calculatedDiscount)+"%"+"\nOFF");
		  // The first two characters are doubled and the rest shrunk: "35%\nOFF" shows "35" large
		  // and "%\nOFF" small, while a one-digit "5%\nOFF" enlarges "5%".
		  percenttext.setSpan(new RelativeSizeSpan(2f), 0,2, 0); // set size
		  percenttext.setSpan(new RelativeSizeSpan(0.75f), 2,percenttext.length(), 0); // set size
		  showPercentageOff.setText(percenttext);
		  
		 /////set the category name 
		  myshowCategory = (TextView)findViewById(R.id.myshowCategory);
		  myshowCategory.setText(categoryName);
		  ////END ////////////////////
		  
		 deal_title.setText(data.get("deal_short_desc"));
		 deal_location.setText(data.get("loc_name_ft"));
		 
		 // The saving shown adds the margin amount to the user's saving, e.g. 300 + 50 displays
		 // 350.
		 int amount_saved_by_user_new=Integer.parseInt(data.get("amount_saved_by_user"))+Integer.parseInt(data.get("timesdeal_margin_amount"));
		 // A zero or negative original value shows -NA- in both boxes, in the launcher background
		 // color.
		 if(oriValue>0){
			 deal_original_price.setText("ORIGINAL PRICE\n         "+data.get("original_value"));
			 String youSave="YOU SAVE "+"\n"+"     "+amount_saved_by_user_new;
			 // The range 0 to 8 covers exactly the "YOU SAVE" label.
			 deal_yousave_price.setText(formatStringsColor(youSave,0,8),TextView.BufferType.SPANNABLE);  
		
		 }else{
			 deal_original_price.setText("ORIGINAL PRICE\n         -NA-");
			 deal_original_price.setTextColor(getResources().getColor(R.color.launcher_background));
			 deal_yousave_price.setText("YOU SAVE "+"\n"+"     -NA-"); 
			 deal_yousave_price.setTextColor(getResources().getColor(R.color.launcher_background));
		
		 }
		 
		 // Strips the "_200x160" size tag from the listing image URL, e.g. "a_200x160.jpg" becomes
		 // "a.jpg"; the same URL is loaded below and shared as the post picture.
		 imgUrl = data.get("image_url").replace("_200x160", "");
		
		 shortDesc = data.get("deal_short_desc");
		 dealDetailLink = data.get("dealPageUrl");
		 Log.i("Desc + Url ",dealDetailLink+"\n====="+shortDesc);
			
		fp_1.setText(data.get("fine_print_striptags")+"\n"+data.get("highlights_striptags"));
		
		
		mer_location_address = (TextView)findViewById(R.id.mer_location_address);
		
		// Only non-empty merchant fields are added, each followed by a blank line; the pincode is
		// added only when it is longer than 5 characters, so "12345" is dropped and "560001" kept.
		StringBuilder tempAddress=new StringBuilder();
		if(!data.get("mer_location_name").equals(""))
			tempAddress.append(data.get("mer_location_name")+"\n\n");
		
		if(!data.get("mer_location_email").equals(""))
			tempAddress.append(data.get("mer_location_email")+"\n\n");
	
		if(!data.get("mer_location_phone").equals(""))
			tempAddress.append(data.get("mer_location_phone")+"\n\n");
		
		if(!data.get("mer_location_fax").equals(""))
			tempAddress.append(data.get("mer_location_fax")+"\n\n");
	
		if(!data.get("mer_location_timings").equals(""))
			tempAddress.append(data.get("mer_location_timings")+"\n\n");
		
		if(!data.get("mer_pincode").equals("")&&data.get("mer_pincode").length()>5)
			tempAddress.append(data.get("mer_pincode"));
				
		mer_location_address.setText(tempAddress.toString());
		Log.i("img_url", data.get("image_url"));
		
		   DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	        .build();
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())	   
	        .defaultDisplayImageOptions(defaultOptions) 
	        .build();
	
		// The shared ImageLoader singleton must be initialised before displayImage is called on
		// it.
		ImageLoader.getInstance()
		.init(config);
		
		ImageLoader.getInstance()
		.displayImage(data.get("image_url").replace("_200x160", ""), imgV);
		
		finePrintContainer=(RelativeLayout)findViewById(R.id.fp_container);
		addressContainer=(LinearLayout)findViewById(R.id.add_container);
		
		finePrints=(TextView)findViewById(R.id.btnFinePrints);
		btnAddress=(TextView)findViewById(R.id.btnAddress);
		
		// Each tap flips the fine print section: a visible one is hidden with the expand art, a
		// hidden one is shown with the collapse art.
		finePrints.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v){ 
				if(finePrintContainer.getVisibility()==View.VISIBLE){
					finePrintContainer.setVisibility(View.GONE);
					finePrints.setBackgroundResource(R.drawable.expand_bg);
					finePrints.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.expand_icon, 0);
				}else{
					finePrintContainer.setVisibility(View.VISIBLE);
					finePrints.setBackgroundResource(R.drawable.collapse_bg);
					finePrints.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.collapse_icon, 0);
				}
			}});
		
		
		btnAddress.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v){ 
				if(addressContainer.getVisibility()==View.VISIBLE){
					addressContainer.setVisibility(View.GONE);
					btnAddress.setBackgroundResource(R.drawable.expand_bg);
					btnAddress.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.expand_icon, 0);
				}else{
					addressContainer.setVisibility(View.VISIBLE);
					btnAddress.setBackgroundResource(R.drawable.collapse_bg);
					btnAddress.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.collapse_icon, 0);
				}
			}});
		// Flips the address section once at start-up, so it opens in the opposite state to the one
		// set in the layout.
		btnAddress.performClick();
		

			/**CALL Action ** START ** **/
		ImageView click2Call = (ImageView) findViewById(R.id.clicktocall);
		// The tag holds the raw phone field, which may list several numbers split by ';', ',' or
		// '/'.
		click2Call.setTag(data.get("mer_location_phone"));
		click2Call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumbers = (String)v.getTag();
				// The loop keeps only the first token, since cnt is 1 after the first pass;
				// "9876543210/080123" gives "9876543210", and an empty field gives no token, so
				// the method returns.
				StringTokenizer ph = new StringTokenizer(phoneNumbers,";,/");
				int cnt = 0;
				String phoneNumber=null;
				while(ph.hasMoreElements()){
					cnt++;
					phoneNumber = (String)ph.nextElement();
					if(cnt >= 1)break;
				}
				// no phone number to dial
				if(phoneNumber == null)
					return;
				
				// Numbers of 10 or fewer characters get +91 in front: "9876543210" becomes
				// "tel:+919876543210", while "+919876543210" (13 characters) is used as it is.
				if(phoneNumber.length() > 10){
					phoneNumber = "tel:"+phoneNumber;
					}
				else
					phoneNumber = "tel:+91"+phoneNumber;
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		  callIntent.setData(Uri.parse(phoneNumber));
		  startActivity(callIntent);
			}
		});
		
		
		
		// The coordinates are parsed outside the try, so they must be numeric strings; only the
		// camera move and marker are guarded, and a failure there leaves the map unmarked.
		GoogleMap mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dealMap)).getMap();
		latitude =data.get("latlng_0_coordinate");
		longitude = data.get("latlng_1_coordinate");
		
		double lat=Double.parseDouble(latitude);
		double lng=Double.parseDouble(longitude);
		
		try{
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lng), 14));
			mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark)).position(new LatLng(lat,lng)));
		}catch(Exception  e){
			
		}
		
		stealIt = (Button)findViewById(R.id.steal_it);
		stealIt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without an app login the user is sent to LoginActivity, and no purchase request
				// is made.
				boolean isLoggedIn = LoginPreference.isLogin();
				if (isLoggedIn == false) {
					
					Intent myIntent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(myIntent);
				}
				else {
					
					try {
						EasyTracker.getTracker().sendEvent(getSelectedCity()+" - "+categoryName,"stealondetail",deal_id+"",0L);
					
					
						
						progressDialog =new ProgressDialog(DealDetail.this);
					  
					  //set the message for the dialog
					  progressDialog.setMessage("Stealing is under process.");
					  
					 
					  //show the dialog
					  progressDialog.show();
						/*1StepPaymentProcess_app.php*/
						String email=LoginPreference.getUserEmail();
		                // Requests one unit of this deal for the logged-in email, with both values
		                // URL-encoded.
		                String payUrl="http://deals.example/api/1StepPaymentProcess_app.php?accesskey=YOUR_ACCESS_KEY&utm_source=androidphone"+"&deal_id="+URLEncoder.encode(deal_id+"","UTF-8")+"&deal_qty=1"+"&UEMAIL="+URLEncoder.encode(email,"UTF-8");
		                
		                Uri searchUri=Uri.parse(payUrl);
						
						
						Bundle params = new Bundle();
						params.putString(ARGS_EMAIL,email); 
						
						Bundle args = new Bundle();
			            args.putParcelable(ARGS_URI, searchUri);
			            args.putParcelable(ARGS_PARAMS, params);
			            // initLoader reuses an existing loader with this id and ignores the new
			            // args, so onLoadFinished destroys it after each result; forceLoad then
			            // starts the request.
			            getSupportLoaderManager().initLoader(deal_id, args, DealDetail.this).forceLoad();
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	
		
        // Reuses the active session, restores one from saved state, or creates a new one; a
        // session with a cached token is opened for read at once, without asking the user.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (SavedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, SavedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                OpenRequest openRequest= new OpenRequest(this).setCallback(statusCallback);
                openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                openRequest.setPermissions(READ_PERMISSIONS);
                session.openForRead(openRequest);
            }
        }
        
        ImageView fbsharebtn=(ImageView)findViewById(R.id.fbsharebtn);
        fbsharebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share button is greyed out and disabled here; it is enabled again when the
				// session callback sees a cancel or auth error, or when the post request
				// completes.
				EasyTracker.getTracker().sendEvent(getSelectedCity()+" - "+categoryName,"clikondetailfb",deal_id+"",0L);
		
				performPublish(PendingAction.POST_STATUS_UPDATE);
				
				ImageView fbsharebtn=(ImageView)findViewById(R.id.fbsharebtn);
				fbsharebtn.setImageDrawable(getResources().getDrawable(R.drawable.td_facebook_gray));
				fbsharebtn.setEnabled(false);
			}
		});
		
    	
	} 
	@Override
    public Loader<RESTResponse> onCreateLoader(int id, Bundle args) {
        Log.i("LoaderCreate", "LoaderCreate-Aty");
        Loader<RESTResponse> loader = null;
        if (args != null
                && args.containsKey(ARGS_URI)
                && args.containsKey(ARGS_PARAMS)) {
            Uri action = args.getParcelable(ARGS_URI);
            Bundle params = args.getParcelable(ARGS_PARAMS);
            loader = new RESTLoader(this, HTTPVerb.GET,action, params, id);
        }

        return loader;  
    }
	
	@Override
	public void onLoadFinished(Loader<RESTResponse> loader, RESTResponse data) {
       int code=data.getCode();
       String json=data.getData();

		Log.i("Code",data.getData());
		
		try{
			progressDialog.cancel();
			
		}catch(Exception e){
			
		}
		// Only a 200 with a non-empty body is handled; anything else shows the connection toast.
		if(code==200&&!json.equals("")){
		
   if(data.getReqId()==deal_id){
			Log.i("mYjSON",json);
			
			// res_code picks the popup: "100" or "10" is success, "1" to "4" and "6" sold out, "5"
			// unavailable, "7" closed for today, "11" already bought, "12" the daily limit, and
			// anything else, including the "101" returned on a parse failure, the generic message.
			responseFromServer=stealRequestAndResponse(json);
			
			Log.i("findMyValues:", responseFromServer.get("res_code")+"----"+responseFromServer.get("res_msg"));
			 String finalMsg="Something went wrong! Please check later";
			 String title="OOPs";
			 int start=0,end=0;
			if(responseFromServer.get("res_code").equals("100")||responseFromServer.get("res_code").equals("10")){
					finalMsg="YOUR DEAL VOUCHER HAS BEEN EMAILED TO YOU AT " +LoginPreference.getUserEmail();
		        	title="HURRAY";
		        	// 45 is the length of "YOUR DEAL VOUCHER HAS BEEN EMAILED TO YOU AT ", so
		        	// start to end covers the email address; every failure message passes 0 and 0.
		        	start=45;
		        	end=finalMsg.length();
					
				}else if(responseFromServer.get("res_code").equals("1")||responseFromServer.get("res_code").equals("2")||responseFromServer.get("res_code").equals("3")||responseFromServer.get("res_code").equals("4")||responseFromServer.get("res_code").equals("6")){
				        	finalMsg="Deal is sold out";
				        	title="OOPs";
				        	
				}else if(responseFromServer.get("res_code").equals("5")){
			        	finalMsg="Sorry , the deal is not available now! Please try again later";
			        	title="OOPs";
			        	
				}else if(responseFromServer.get("res_code").equals("7")){
			        	finalMsg="This deal is closed for today! please come tommorow to buy this";
			        	title="OOPs";
			        	
				}else if(responseFromServer.get("res_code").equals("11")){
			        	finalMsg="You have already bought this deal! please check your order history";
			        	title="OOPs";
			        	
				}else if(responseFromServer.get("res_code").equals("12")){
			        	finalMsg="you have reached your limit for free vouchers for the day";
			        	title="OOPs";
				}else if(responseFromServer.get("res_code").equals("12")){
			        	finalMsg="Seems there is some conflict in your login credentials. please sign in again";
			        	title="OOPs";
			        	
				}else{
			        	finalMsg="Something went wrong! Please check later";
			        	title="OOPs";
			    }
				Log.i("Final Steal Msg",finalMsg);
				showPopup(DealDetail.this,
							finalMsg
							, title,start,end);
				
				// Destroying the loader lets the next "steal it" tap create a fresh loader with
				// new args instead of reusing this one.
				getSupportLoaderManager().destroyLoader(deal_id);
				
			}else if(data.getReqId() == FB_LOGIN_ID){
				/**Do FB Registration **/
				loginJson=doFacebookRegistration(json);
				if (loginJson.get("res_code").equals("1")||loginJson.get("res_code").equals("3")) {
					
					LoginPreference.setLogin(true);
					LoginPreference.setUserEmail(fbEmail);
					LoginPreference.setLoginPrefs("1");
					LoginPreference.setLoginEmailPrefs(fbEmail);
					Intent returnIntent = getIntent();
					String ClickedButton = returnIntent.getStringExtra("ClickedButton");
					returnIntent.putExtra("isLoggedIn", "Haan log in ho gaya");
					// ClickedButton is copied back from the launching intent unchanged, so the
					// caller can tell which button led here.
					returnIntent.putExtra("ClickedButton",ClickedButton);
					setResult(RESULT_OK, returnIntent);
					finish();

				}
				try{
					progressDialog.cancel();
					
				}catch(Exception e){
					
				}
			}
			
		}else{
			Toast.makeText(this, "Failed to load. Check your internet settings.", Toast.LENGTH_SHORT).show();
		
		}
	
	}
	
		   
	/**
	 * Reads res_code and res_msg from the top-level object; bad JSON or a missing key yields "-1",
	 * which onLoadFinished treats as not registered.
	 */
	private static HashMap<String,String> doFacebookRegistration(String json){
		HashMap<String, String> fbRegisStatus = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			fbRegisStatus.put("res_code", jsonObject.getString("res_code"));
			fbRegisStatus.put("res_msg", jsonObject.getString("res_msg"));
		} catch (JSONException e) {
			Log.e("Checking...", "Failed to parse JSON.", e);
			fbRegisStatus.put("res_code", "-1");
			fbRegisStatus.put("res_msg", "We are unable to process your request.");
			
		}
		return fbRegisStatus;
	}
	
	@Override
	public void onLoaderReset(Loader<RESTResponse> loader) {
		// Do nothing.
	}
	
	
	/**
	 * Reads the first element of the "PaymentData" array; a missing or empty array, or a missing
	 * key, throws JSONException, and the result becomes "101" with the generic message.
	 */
	private static HashMap<String,String> stealRequestAndResponse(String json){
		Log.i("JSON STR", json);
        Log.i("Processing at ", " stealRequestAndResponse");
		HashMap<String,String> tmpFromServer=new HashMap<String,String>();
		
		 try {
				JSONArray part = new JSONObject(json).getJSONArray("PaymentData");
				JSONObject itemObject = part.getJSONObject(0);
				 tmpFromServer.put("res_code",itemObject.getString("res_code"));
				 tmpFromServer.put("res_msg",itemObject.getString("res_msg"));
				
			}  catch (JSONException e) {
				Log.e("Checking...", "Failed to parse JSON.", e);
				
				tmpFromServer.put("res_code", "101");
				tmpFromServer.put("res_msg", "Something went wrong! Please check later");
			}
		
			return tmpFromServer;
	}
	
	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      switch (item.getItemId()) {
	      // The action-bar home arrow closes this screen.
	      case android.R.id.home:
	    	  finish();  
	          return true;

	     }
	          

	      return super.onOptionsItemSelected(item);
	  }
	 
	 
	 @Override
		public void onStart() {
			super.onStart();
			// Relies on the session that onCreate made active; the callback is detached again in
			// onStop.
			Session.getActiveSession().addCallback(statusCallback);
			setAnalyticsToStart();
		}
		
		@Override
		public void onStop() {
			super.onStop();
			Session.getActiveSession().removeCallback(statusCallback);
			setAnalyticsToStop();
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			try{
				super.onActivityResult(requestCode, resultCode, data);
				// Forwards login and permission results to the session so its open and permission
				// requests can finish; any exception is swallowed.
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);	
			}catch(Exception e){
				
			}
		}
		
		
		@Override
	    protected void onSaveInstanceState(Bundle outstate) {
	        super.onSaveInstanceState(outstate);
	        Session session = Session.getActiveSession();
	        // Stores the session in the bundle that onCreate passes to restoreSession.
	        Session.saveSession(session, outstate);
	    }
		
		
		/**
		 * Runs after updateView's /me request. When the app has no login yet, it builds the
		 * registration URL from the user's fields and the selected city's id and starts the
		 * FB_LOGIN_ID loader. getString("email") throws when the email was not granted, which
		 * skips registration, while optString gives "" for the other fields.
		 */
		Request.GraphUserCallback graphUserCallBack = new Request.GraphUserCallback(){

			@Override
			public void onCompleted(GraphUser user, Response response) {
				if(user!=null){
					
					DealDetail.this.user = user;
					
					Log.w("myConsultant", user.getId()+" "+user.getName());
					String gender="";
					String first_name="";
					String last_name="";
					String username="";
					String email = "";
					String facebookUserId="";
					try {
						email = user.getInnerJSONObject().getString("email");
						gender = user.getInnerJSONObject().optString("gender");
						first_name = user.getInnerJSONObject().optString("first_name");
						last_name = user.getInnerJSONObject().optString("last_name");
						username = user.getInnerJSONObject().optString("name");
						facebookUserId = user.getId();
						boolean isLoggedIn = LoginPreference.isLogin();
						if(isLoggedIn == false){
							
							 // Define URL  
							StringBuffer regParam=new StringBuffer();
							regParam.append("http://deals.example/searchapi/facebook_users_app.php?accesskey=YOUR_ACCESS_KEY&utm_source=androidphone");
							String city_id=cityContainer.get(getSelectedCity());
							regParam.append("&city_id="+URLEncoder.encode(city_id, "UTF-8"));
							regParam.append("&facebookUserId="+URLEncoder.encode(facebookUserId, "UTF-8"));
							regParam.append("&first_name="+URLEncoder.encode(first_name, "UTF-8"));
							regParam.append("&last_name="+URLEncoder.encode(last_name, "UTF-8"));
							regParam.append("&username="+URLEncoder.encode(username, "UTF-8"));
							regParam.append("&gender="+URLEncoder.encode(gender, "UTF-8"));
							regParam.append("&email="+URLEncoder.encode(email, "UTF-8"));
							
							// Kept in a field so onLoadFinished can save it once the server
							// confirms the registration.
							fbEmail = email;
							
							Log.i("FB Regis URl",regParam.toString());
							
							Uri searchUri=Uri.parse(regParam.toString());
							
							
							Bundle params = new Bundle();
							params.putString(ARGS_EMAIL,email); 
							
							Bundle args = new Bundle();
				            args.putParcelable(ARGS_URI, searchUri);
				            args.putParcelable(ARGS_PARAMS, params);
				            getSupportLoaderManager().initLoader(FB_LOGIN_ID, args, DealDetail.this).forceLoad();
				            
						}
					} catch (Exception e) {
						
					}
				} 
				
			}
			
		};
		
		 
		/**
		 * Called after every session state change, so each change while the session is open sends
		 * another /me request.
		 */
		private void updateView() {
		       
			Session session = Session.getActiveSession();
	        if (session.isOpened()) {
	            Log.i("session_state", session.getPermissions().toString());
	            Request.executeMeRequestAsync(session, graphUserCallBack);
	            
	        }
	    }
	    
	    /**
	     * A session that is neither open nor closed is opened in place for read; any other session
	     * is replaced through openActiveSession, which may show the login UI.
	     */
	    private void onClickLogin() {
	        Session session = Session.getActiveSession();
	        if (!session.isOpened() && !session.isClosed()) {
	            OpenRequest openRequest = new OpenRequest(this).setCallback(statusCallback);
                 openRequest.setPermissions(READ_PERMISSIONS);
                 session.openForRead(openRequest);
	        } else {
	            Session.openActiveSession(this, true, statusCallback);
	        }
	    }

	    /**
	     * Closes the session and clears its cached token unless it is already closed.
	     */
	    private void onClickLogout() {
	        Session session = Session.getActiveSession();
	        if (!session.isClosed()) {
	            session.closeAndClearTokenInformation();
	        }
	    }

	    /**
	     * Forwards every state change of the session to onSessionStateChange.
	     */
	    private class SessionStatusCallback implements Session.StatusCallback {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            onSessionStateChange(session, state, exception);
	        }
	    }
	    
	    /**
	     * Typical share flow for a logged-out user: performPublish sets the pending action and
	     * calls onClickLogin; the OPENED callback requests publish permission;
	     * OPENED_TOKEN_UPDATED then runs the post. A cancel or auth error while an action is
	     * pending shows a dialog, clears the action and enables the share button again.
	     */
	    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	        Log.i("session_state || pendingAction", state.toString()+" || "+pendingAction.toString());
	        if (pendingAction != PendingAction.NONE &&
	                (exception instanceof FacebookOperationCanceledException ||
	                exception instanceof FacebookAuthorizationException)) {
	                new AlertDialog.Builder(DealDetail.this)
	                    .setTitle(R.string.cancelled)
	                    .setMessage(R.string.permission_not_granted)
	                    .setPositiveButton(R.string.ok, null)
	                    .show();
	            pendingAction = PendingAction.NONE;
	            ImageView fbsharebtn=(ImageView)findViewById(R.id.fbsharebtn);
	            fbsharebtn.setEnabled(true);
	            fbsharebtn.setImageDrawable(getResources().getDrawable(R.drawable.td_facebook));
	        } else if (pendingAction != PendingAction.NONE) {
	            if (state == SessionState.OPENED_TOKEN_UPDATED) {
	            
	                handlePendingAction();
	            } else if (session.isOpened()) {
	                // Ask for publish permissions			
	                Session.NewPermissionsRequest newPermissionsRequest = new
	                		Session.NewPermissionsRequest(this, PUBLISH_PERMISSIONS);
	                session.requestNewPublishPermissions(newPermissionsRequest);
	            }
	        }
	       
	        updateView();
	    }
	    
	    /**
	     * The field is cleared before the action runs, so postStatusUpdate can set it back if
	     * publish permission is still missing.
	     */
	    private void handlePendingAction() {
	        PendingAction previouslyPendingAction = pendingAction;
	        // These actions may re-set pendingAction if they are still pending, but we assume they
	        // will succeed.
	        pendingAction = PendingAction.NONE;

	        switch (previouslyPendingAction) {
	            case POST_STATUS_UPDATE:
	                postStatusUpdate();
	                break;
	            case NONE:
	                break;
	        }
	    }
	    
	    /**
	     * Posts the deal's title, description, link and picture to the user's feed; without
	     * publish permission it only marks the post as pending.
	     */
	    private void postStatusUpdate() {
	        if (hasPublishPermission()) {
	            final String message = getString(R.string.status_update, "", (new Date().toString()));
					Bundle postParams = new Bundle();
					postParams.putString("name", deal_title.getText().toString());
					postParams.putString("caption", "deals.example");
					postParams.putString("description",shortDesc);
					postParams.putString("link", dealDetailLink);
					postParams.putString("picture", imgUrl);
					postParams.putString("text", dealDetailLink);
					Request req = new Request(Session.getActiveSession(), "me/feed", postParams, HttpMethod.POST );
					  req.setCallback(new Request.Callback() {               
	                    @Override
	                    public void onCompleted(Response response) {
	                        // Shows the result dialog, then enables the share button and restores
	                        // its normal art, whether the post succeeded or failed.
	                        showPublishResult(message, response.getGraphObject(), response.getError());
		                        
	                        ImageView fbsharebtn=(ImageView)findViewById(R.id.fbsharebtn);
	    					fbsharebtn.setEnabled(true);
	    					fbsharebtn.setImageDrawable(getResources().getDrawable(R.drawable.td_facebook));
	                    }
	                });
	            Request.executeBatchAsync(req);
	        } else {
	            pendingAction = PendingAction.POST_STATUS_UPDATE;
	        }
	    }
	    
	    private boolean hasPublishPermission() {
	        Session session = Session.getActiveSession();
	        // Returns false when there is no active session.
	        return session != null && session.getPermissions().contains("publish_actions");
	    }

	    private void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
	        String title = null;
	        String alertMessage = null;
	        if (error == null) {
	            title = getString(R.string.success);
	            // On success the result is read through GraphObjectWithId to get the new post's
	            // id; the dialog text itself comes from resources.
	            String id = result.cast(GraphObjectWithId.class).getId();
	            alertMessage = getString(R.string.successfully_posted_post);
	                    
	        } else {
	            title = getString(R.string.error);
	            alertMessage = error.getErrorMessage();
	        }

	        new AlertDialog.Builder(this)
	                .setTitle(title)
	                .setMessage(alertMessage)
	                .setPositiveButton(R.string.ok, null)
	                .show();
	    }

	    /**
	     * Typed view over a Graph response that exposes its "id" field.
	     */
	    private interface GraphObjectWithId extends GraphObject {
	        String getId();
	    }
	    /**
	     * Posts at once when publish permission is held, asks for it when the session is open, and
	     * otherwise starts a login; with no active session nothing happens and the share button
	     * stays disabled.
	     */
	    private void performPublish(PendingAction action) {
	        Session session = Session.getActiveSession();
	        if (session != null) {
	            pendingAction = action;
	            if (hasPublishPermission()) {
	                // We can do the action right away.
	                handlePendingAction();
	            } else if (session.isOpened()){
	            	// We need to get new permissions, then complete the action when we get called back.
	                Session.NewPermissionsRequest newPermissionsRequest = new
	                		Session.NewPermissionsRequest(this, PUBLISH_PERMISSIONS);
	                session.requestNewPublishPermissions(newPermissionsRequest);	                
	            } else {
	            	onClickLogin();
	            }
	        }
	    }	    

}
