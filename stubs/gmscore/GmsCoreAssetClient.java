// Stand-in for the ad SDK's client that asks Google Play services for an asset: it answers from
// the assets kept under the cache directory's gmscore_assets folder, by the URL's last path
// segment, and with null when there is none. The ad SDK is not served by any registry.
package gmscore;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.internal.ads.n8;
import com.google.android.gms.internal.ads.o8;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class GmsCoreAssetClient {
    public final Context context;

    public GmsCoreAssetClient(Context context) {
        this.context = context;
    }

    public n8 b(o8 request) {
        String name = Uri.parse(request.m).getLastPathSegment();
        if (name == null) return null;
        File file = new File(new File(context.getCacheDir(), "gmscore_assets"), name);
        try {
            return new n8(200, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return null;
        }
    }
}
