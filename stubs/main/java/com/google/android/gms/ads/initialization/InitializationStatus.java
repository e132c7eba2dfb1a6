// Stand-in for the Google Mobile Ads SDK: the status that MobileAds.initialize hands on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
    String getDescription();
}
