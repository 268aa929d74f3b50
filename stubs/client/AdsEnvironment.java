// Stand-in for the ad SDK's environment holder (its client package), which hands out the SDK's
// utility object. The ad SDK is not served by any registry.
package client;

import com.google.android.gms.internal.ads.wu;

public final class AdsEnvironment {
    public static final AdsEnvironment instance = new AdsEnvironment();

    public final wu util = new wu();
}
