/*
 * Stand-in for the ad SDK, which no registry serves: it shows no ad and only logs each call
 * under the tag "AppBrain", with just the members that Preview calls.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AppBrain {
    private static final String TAG = "AppBrain";
    private static final Ads ADS = new Ads();

    private AppBrain() {
    }

    public static void initApp(Context context) {
        Log.i(TAG, "initApp " + context.getPackageName());
    }

    public static Ads getAds() {
        return ADS;
    }

    public static final class Ads {
        private Ads() {
        }

        public void showInterstitial(Activity activity) {
            Log.i(TAG, "showInterstitial " + activity.getLocalClassName());
        }
    }
}
