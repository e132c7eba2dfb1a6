// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): no ad network is
// contacted; initialising only records an initialisation status and hands it to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static InitializationStatus initializationStatus;

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializationStatus = () -> "stand-in ads: initialised, no ad network";
        Log.i("MobileAds", initializationStatus.getDescription());
        if (listener != null)
            listener.onInitializationComplete(initializationStatus);
    }

    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }
}
