// Stand-in for the ad SDK's initialization callback type (see stubs/com/google/android/gms/ads/MobileAds.java).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
