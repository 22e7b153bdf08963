/*
 * Stand-in for the Start.io ads SDK, which no registry here serves: only what Ads.kt calls. It
 * makes no network call and shows no real ad; each call is logged under the tag "StartApp".
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {
  private StartAppSDK() {}

  public static void init(Context context, String appId, boolean returnAds) {
    Log.i("StartApp", "init " + appId);
  }

  public static void setUserConsent(Context context, String consentType, long timestamp,
      boolean enabled) {
    Log.i("StartApp", "consent " + consentType + " " + enabled);
  }
}
