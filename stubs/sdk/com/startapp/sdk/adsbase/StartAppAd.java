/*
 * Stand-in for the Start.io ads SDK's interstitial (see StartAppSDK): showAd logs "showAd" under
 * the tag "StartApp" instead of showing an ad.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
  public static void disableSplash() {
    Log.i("StartApp", "disableSplash");
  }

  public static boolean showAd(Context context) {
    Log.i("StartApp", "showAd");
    return true;
  }
}
