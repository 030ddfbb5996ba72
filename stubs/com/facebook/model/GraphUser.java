// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
