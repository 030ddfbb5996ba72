package com.ixvevel.td.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Utility {

	/**
	 * The reset link's authtoken is the user's id in URL-safe Base64.
	 */
	public static String decryptUserID(String authToken) {
		try {
			// Bad Base64 throws IllegalArgumentException to the caller. The catch only covers the
			// charset, and UTF-8 is always supported.
			return new String(Base64.decode(authToken, Base64.URL_SAFE), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
