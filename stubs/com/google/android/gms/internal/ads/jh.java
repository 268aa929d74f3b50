// Stand-in for an ad SDK internal (obfuscated name jh): a named setting with its default value.
// The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

public final class jh {
    /** The pattern of asset URLs that may be served through Google Play services; none by default. */
    public static final jh Q3 = new jh("gmscore_asset_url_pattern", "");

    public final String name;
    public final Object defaultValue;

    public jh(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
