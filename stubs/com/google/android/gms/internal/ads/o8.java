// Stand-in for an ad SDK internal (obfuscated name o8): a network request, its method
// (0 = GET, 1 = POST) and its URL. The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

public class o8 {
    public final int l;
    public final String m;

    public o8(int method, String url) {
        this.l = method;
        this.m = url;
    }
}
