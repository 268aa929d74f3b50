// Stand-in for the Play services availability check (GoogleApiAvailabilityLight's
// isGooglePlayServicesAvailable): 0 when the Play services package is installed at the given
// version or later, 1 when it is missing, 2 when it is older. Play services is not served by any
// registry.
package common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PlayServicesAvailability {
    public static final PlayServicesAvailability instance = new PlayServicesAvailability();

    public int checkAvailability(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        // Compares versions only, whereas the real check also reports disabled or invalid Play
        // services.
        return info.getLongVersionCode() < minVersion ? 2 : 0;
    }
}
