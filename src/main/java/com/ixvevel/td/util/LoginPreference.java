/*
 * Keeps a login flag and an email in a private SharedPreferences file and mirrors them in static
 * fields. Constructing an instance binds the preferences and editor, so this must happen before
 * any static method runs. The setters commit each value at once, and isLogin splits the joined
 * string from getLoginPrefs to decide the state. The user ID is held only in memory.
 */
package com.ixvevel.td.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.StringTokenizer;

public class LoginPreference 
{
	
	public static final String APP_SHARED_PREFS = "com.ixvevel.td.loginPref"; 
	public static SharedPreferences appSharedPrefs;
	public static SharedPreferences.Editor prefsEditor;
	
	
	private static boolean isLogin;
	private static String userEmail;
	private static String userID;
	
	/**
	 * The instance only fills the static fields, and a later construction replaces them for every
	 * caller.
	 */
	public LoginPreference(Context context) 
	{	
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}
	
	
	
	public static String getLoginPrefs()
	{
	    return appSharedPrefs.getString("isLoggedIn", "")+"###"+
	    	   appSharedPrefs.getString("loggedInEmail", "");
	}

	public static void setLoginPrefs(String isLoggedInStatus)
	{
		prefsEditor.putString("isLoggedIn", isLoggedInStatus);
	    prefsEditor.commit();
	}
	public static void setLoginEmailPrefs(String loggedInEmail)
	{
	    prefsEditor.putString("loggedInEmail", loggedInEmail);
	    prefsEditor.commit();
	}
	
	/**
	 * For "1###x" the tokens are "1" and "x", so the method returns true and caches x as the
	 * email; for "0###x" it returns false.
	 */
	public static boolean isLogin() {
	    String fetchIsLoggedInStatusFromPrefs = null;
	    String fetchEmailFromPrefs = null;
	    String fetchFromPrefs=getLoginPrefs();
	    // Only the first "###" separates status and email, so a '#' inside the email stays;
	    // empty fields yield no token at all.
	    StringTokenizer ph = new StringTokenizer(fetchFromPrefs.replaceFirst("###", "\n"), "\n");
	    int cnt=0;
	    while (ph.hasMoreElements()) {
	    	cnt=cnt+1;
	        Object temp = ph.nextElement();
	        if(cnt==1){
		    	fetchIsLoggedInStatusFromPrefs=temp.toString();
		 }else if(cnt==2){
		    	fetchEmailFromPrefs=temp.toString();
		    }
	    }
	    // When nothing is stored yet, the logged-out defaults are written so later reads find
	    // them.
	    if(fetchIsLoggedInStatusFromPrefs==null&& fetchEmailFromPrefs==null){
	    	isLogin=false;
	    	userEmail="";
	    	setLoginPrefs("0");
			setLoginEmailPrefs("");
	    }else if (fetchIsLoggedInStatusFromPrefs.equals("0")|| fetchEmailFromPrefs==null|| fetchEmailFromPrefs.equals("")){
	    	isLogin=false;
	    	userEmail="";
	    }else if(fetchIsLoggedInStatusFromPrefs.equals("1")&& (!fetchEmailFromPrefs.equals(""))){
	    	isLogin=true;
	    	userEmail=fetchEmailFromPrefs;
	    }
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		LoginPreference.isLogin = isLogin;
	}

	public static String getUserEmail() {
		return userEmail;
	}

	public static void setUserEmail(String userEmail) {
		LoginPreference.userEmail = userEmail;
	}
	
	
	public static String getUserID() {
		return userID;
	}

	public static void setUserID(String userID) {
		LoginPreference.userID = userID;
	}
}
