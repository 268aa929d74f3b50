// Stand-in for the ad SDK's settings holder (its client package): the current value of each
// setting (jh), its default unless one was set. The ad SDK is not served by any registry.
package client;

import com.google.android.gms.internal.ads.jh;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdsSettings {
    public static final AdsSettings instance = new AdsSettings();

    public final Flags flags = new Flags();

    public static final class Flags {
        public final Map<jh, Object> values = new ConcurrentHashMap<>();

        public Object a(jh flag) {
            Object value = values.get(flag);
            return value != null ? value : flag.defaultValue;
        }
    }
}
