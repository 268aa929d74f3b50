// Stand-in for an ad SDK internal (obfuscated name uh): the listener that ListenerHolder's
// runnables call. The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

public interface uh {
    void a();

    void e(String text);

    void f(int code, boolean flag);
}
