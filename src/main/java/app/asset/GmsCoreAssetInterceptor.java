package app.asset;

import android.content.Context;

import com.google.android.gms.internal.ads.jh;
import com.google.android.gms.internal.ads.n8;
import com.google.android.gms.internal.ads.o8;
import com.google.android.gms.internal.ads.rt0;
import com.google.android.gms.internal.ads.wu;

import client.AdsEnvironment;
import client.AdsSettings;
import common.PlayServicesAvailability;
import gmscore.GmsCoreAssetClient;
import registry.GameVersionRegistry;

import java.util.regex.Pattern;

/**
 * Serves asset requests whose URL matches the configured pattern through GmsCore when Google
 * Play services is available, and falls back to the default handling otherwise.
 */
public final class GmsCoreAssetInterceptor extends rt0 {

  public final Context context;

  public GmsCoreAssetInterceptor(Context context,
      GameVersionRegistry registry) {
    super(registry);
    this.context = context;
  }

  @Override
  public final n8 b(o8 asset) {
    // Only a value of 0 is eligible. Any other value goes straight to the superclass handling.
    boolean interceptorEligible = asset.l == 0;

    // Pattern.matches succeeds only when the whole string matches, not just a substring.
    if (interceptorEligible
        && Pattern.matches((String) AdsSettings.instance.flags.a(jh.Q3), asset.m)) {
      wu adsUtil = AdsEnvironment.instance.util;
      // 13400000 is the minimum Google Play services version required
      if (PlayServicesAvailability.instance.checkAvailability(context, 13400000) == 0) {
        GmsCoreAssetClient gmsIntercepter = new GmsCoreAssetClient(context);
        n8 ret = gmsIntercepter.b(asset);
        // A null result is not final. It is logged and the request falls through to the
        // superclass.
        if (ret != null) {
          AdsLog.log("Got gmscore asset response: " + asset.m);
          return ret;
        }
        AdsLog.log("Failed to get gmscore asset response: " + asset.m);
      }
    }
    // Reached when the request is ineligible, the pattern does not match, the availability check
    // does not return 0, or GmsCore returns null.
    return super.b(asset);
  }
}
