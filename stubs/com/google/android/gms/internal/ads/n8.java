// Stand-in for an ad SDK internal (obfuscated name n8): the response to a network request.
// The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

public class n8 {
    public final int statusCode;
    public final byte[] data;

    public n8(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
