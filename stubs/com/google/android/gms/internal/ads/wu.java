// Stand-in for an ad SDK internal (obfuscated name wu): the SDK's utility object, of which the
// project only reads the reference. The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

public final class wu {
}
