// Stand-in for the ad SDK's internal logger, which GmsCoreAssetInterceptor calls by its short
// name: writes the message to the Android log. The ad SDK is not served by any registry.
package app.asset;

import android.util.Log;

final class AdsLog {
    static void log(String message) {
        Log.d("Ads", message);
    }
}
