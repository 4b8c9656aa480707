/*
 * Stand-in for Google's ad service (com.google.android.gms.ads), which is not rebuilt here: only the
 * members the app calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}
}
