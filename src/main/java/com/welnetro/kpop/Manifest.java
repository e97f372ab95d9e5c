/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.welnetro.kpop;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.welnetro.kpop.permission.C2D_MESSAGE";
	}
}
