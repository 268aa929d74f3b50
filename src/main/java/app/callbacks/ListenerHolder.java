/*
 * Pairs a listener with a Handler bound to the main looper; the callback Runnables in this package
 * read the listener through this holder.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.uh;

import base.BaseHolder;

public final class ListenerHolder extends BaseHolder {
    public final uh listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ListenerHolder(uh uhVar) {
        super();
        this.listener = uhVar;
    }
}
