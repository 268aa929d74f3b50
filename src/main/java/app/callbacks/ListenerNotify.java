/*
 * Runnable that passes a stored code and flag to f() on the owner's listener when it runs.
 */
package app.callbacks;

import android.net.Uri;
import android.os.Bundle;

public final class ListenerNotify implements Runnable {
    public final ListenerHolder owner;
    public final int code;
    public final boolean flag;

    public ListenerNotify(ListenerHolder listenerHolder, int i, Uri uri, boolean z, Bundle bundle) {
        this.owner = listenerHolder;
        this.code = i;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.listener.f(this.code, this.flag);
    }
}
