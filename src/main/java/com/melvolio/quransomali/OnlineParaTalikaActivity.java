package com.melvolio.quransomali;

/**
 * Only its flag is read (by MainActivity's ad timer); nothing starts this screen.
 */
public class OnlineParaTalikaActivity {

	public static boolean isActivityActive = false;
}
