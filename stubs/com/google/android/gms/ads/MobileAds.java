// Stand-in for the ad SDK's MobileAds entry point (the ad SDK is not served by any registry).
// It shows no ads: initialize() only reports back that the SDK is ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once with no adapters, whereas the real SDK initializes asynchronously.
        InitializationStatus status = Collections::emptyMap;
        listener.onInitializationComplete(status);
    }
}
