// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
// It answers from the account given to Session.signInAs and keeps what is posted in posts.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** What was posted, in order. */
	public static final List<Bundle> posts = new ArrayList<Bundle>();

	private final Session session;
	private final Bundle parameters;
	private Callback callback;

	/**
	 * graphPath and httpMethod are ignored, and every request is taken as a post. The SDK sends to
	 * the given path with the given method.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.session = session;
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Answers on the main thread, after the caller's code has run on. */
	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		later(new Runnable() {
			@Override
			public void run() {
				if (session.isOpened() && Session.account != null) {
					GraphUser user = GraphObject.Factory.create(Session.account, GraphUser.class);
					callback.onCompleted(user, new Response(user, null));
				} else {
					callback.onCompleted(null, new Response(null, new FacebookRequestError("No open session")));
				}
			}
		});
	}

	public static void executeBatchAsync(final Request... requests) {
		later(new Runnable() {
			@Override
			public void run() {
				execute(requests);
			}
		});
	}

	private static void execute(Request... requests) {
		for (Request request : requests) {
			Response response;
			if (request.session.isOpened() && request.session.getPermissions().contains("publish_actions")) {
				posts.add(request.parameters);
				JSONObject post = new JSONObject();
				try {
					post.put("id", Session.account.optString("id") + "_" + posts.size());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				response = new Response(GraphObject.Factory.create(post, GraphObject.class), null);
			} else {
				response = new Response(null, new FacebookRequestError("Posting needs the publish_actions permission"));
			}
			if (request.callback != null) {
				request.callback.onCompleted(response);
			}
		}
	}
}
