/*
 * Holds the custom map-receive permission name as a string constant.
 */
package com.ixvevel.td;

public final class Manifest {


	/**
	 * Permissions
	 */
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.ixvevel.td.permission.MAPS_RECEIVE";
	}
	
}
