/*
 * Sends one HTTP GET or POST off the main thread and delivers the body, the status code and the
 * caller's request id together, so one callback can tell several requests apart. GET parameters go
 * in the query string, while POST parameters go in a form-encoded body. The loader keeps its last
 * response: onStartLoading delivers it again instead of sending a new request. A flag set in
 * onForceLoad and cleared in deliverResult stops overlapping force loads from sending twice. Any
 * exception becomes a response with an empty body and code 0.
 */
package com.ixvevel.td.tdloaders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loader that calls a REST url on a background thread and returns the
 * response body with its HTTP status.
 */
public class RESTLoader extends AsyncTaskLoader<RESTLoader.RESTResponse> {

	public enum HTTPVerb {
		GET, POST
	}

	/**
	 * A code of 0 with empty data marks a request that failed before any HTTP status was read.
	 */
	public static class RESTResponse {
		private String mData;
		private int mCode;
		private int mReqId;

		public RESTResponse(String data, int code, int reqId) {
			mData = data;
			mCode = code;
			mReqId = reqId;
		}

		public String getData() {
			return mData;
		}

		public int getCode() {
			return mCode;
		}

		public int getReqId() {
			return mReqId;
		}
	}

	private HTTPVerb mVerb;
	private Uri mAction;
	private Bundle mParams;
	private int mReqId;
	private RESTResponse mRestResponse;
	private boolean mLoading;

	public RESTLoader(Context context, HTTPVerb verb, Uri action, Bundle params, int reqId) {
		super(context);
		mVerb = verb;
		mAction = action;
		mParams = params;
		mReqId = reqId;
	}

	@Override
	public RESTResponse loadInBackground() {
		try {
			Uri.Builder uri = mAction.buildUpon();
			// a POST sends its params as a form body, out of the url
			Uri.Builder form = new Uri.Builder();
			if (mParams != null) {
				for (String key : mParams.keySet()) {
					(mVerb == HTTPVerb.POST ? form : uri).appendQueryParameter(key, mParams.getString(key));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
			// The enum constant names match the method strings HttpURLConnection accepts.
			connection.setRequestMethod(mVerb.name());
			if (mVerb == HTTPVerb.POST) {
				connection.setDoOutput(true);
				// With no parameters the form has no query, getEncodedQuery returns null and this
				// line throws, ending in the code-0 response.
				connection.getOutputStream().write(form.build().getEncodedQuery().getBytes("UTF-8"));
			}
			int code = connection.getResponseCode();
			// Statuses of 400 and above are read from the error stream so the server's error body
			// still reaches the caller. That stream may be null, which the loop treats as an empty
			// body.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			connection.disconnect();
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return new RESTResponse(body.toString("UTF-8"), code, mReqId);
		} catch (Exception e) {
			Log.e("RESTLoader", "Request failed: " + mAction, e);
			return new RESTResponse("", 0, mReqId);
		}
	}

	// initLoader(...).forceLoad() forces a load that is already running: send the request once
	@Override
	protected void onForceLoad() {
		// A force load that arrives while a request is running is dropped; the running request's
		// result serves both.
		if (!mLoading) {
			mLoading = true;
			super.onForceLoad();
		}
	}

	@Override
	public void deliverResult(RESTResponse data) {
		// Clearing the flag on delivery lets a later forceLoad send a fresh request.
		mLoading = false;
		mRestResponse = data;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// A loader that has already delivered never sends again on start; new data needs a new
		// loader.
		if (mRestResponse != null) {
			deliverResult(mRestResponse);
		} else {
			forceLoad();
		}
	}
}
