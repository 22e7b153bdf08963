/*
 * Stand-in for the Start.io banner view (see StartAppSDK): a plain labelled grey box of banner
 * size, loading nothing.
 */
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {
  public Banner(Activity activity) {
    super(activity);
    float dp = activity.getResources().getDisplayMetrics().density;
    setText("إعلان");
    setGravity(Gravity.CENTER);
    setBackgroundColor(Color.LTGRAY);
    setTextColor(Color.DKGRAY);
    setMinimumWidth((int) (320 * dp));
    setMinimumHeight((int) (50 * dp));
  }
}
