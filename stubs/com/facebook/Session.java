// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
// The signed-in account is not fixed here: the caller (a test, a run) gives it with signInAs.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * The audience is ignored in this stub; the SDK keeps it as the default audience of the
		 * posts the session makes.
		 */
		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;
	static JSONObject account;
	private static boolean grantsPublish;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	/** The account that signs in from now on (null: none, sign-in is cancelled) and whether it grants publishing. */
	public static void signInAs(JSONObject user, boolean grantsPublishing) {
		account = user;
		grantsPublish = grantsPublishing;
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey("com.facebook.permissions")) {
			return null;
		}
		Session session = new Session(context);
		session.permissions.addAll(bundle.getStringArrayList("com.facebook.permissions"));
		session.state = SessionState.CREATED_TOKEN_LOADED;
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.isOpened()) {
			bundle.putStringArrayList("com.facebook.permissions", new ArrayList<String>(session.permissions));
		}
	}

	/**
	 * allowLoginUI is ignored here, and openForRead runs either way; in the SDK, false opens the
	 * session only from a cached token and gives null otherwise.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		if (account == null) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in cancelled"));
		} else {
			permissions.addAll(request.permissions);
			setState(SessionState.OPENED, null);
		}
	}

	/**
	 * The SDK refuses this call on a session that is not open; this stub grants or declines by
	 * grantsPublish alone, whatever the state.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (grantsPublish) {
			permissions.addAll(request.permissions);
			setState(SessionState.OPENED_TOKEN_UPDATED, null);
		} else {
			setState(state, new FacebookOperationCanceledException("Publish permission declined"));
		}
	}

	/**
	 * Always false in this stub, since no login activity runs; in the SDK it completes a pending
	 * login or permission request and returns true when it handled the result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** As a device does, the callbacks come later on the main thread, once the caller has returned. */
	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(() -> callback.call(this, newState, exception));
		}
	}
}
