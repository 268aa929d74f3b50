// Stand-in for an ad SDK internal (obfuscated name jh): a setting with its default value.
// The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

public final class jh {
    /** gmscore_asset_url_pattern: the asset URLs that may be served through Google Play services; none by default. */
    public static final jh Q3 = new jh("");

    public final Object defaultValue;

    public jh(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
