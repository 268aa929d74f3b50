/*
 * Runnable that forwards one event to the listener of a ListenerHolder, choosing which listener
 * method to call by kind.
 */
package app.callbacks;

import android.os.Bundle;

public final class ListenerCallback implements Runnable {
    public final int kind;
    public final ListenerHolder owner;
    public final String text;

    public ListenerCallback(ListenerHolder listenerHolder, String str, Bundle bundle, int i) {
        this.kind = i;
        this.owner = listenerHolder;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ListenerHolder listenerHolder = this.owner;
        // Kind 0 calls a() with no argument; every other kind calls e() with the stored text.
        switch (i) {
            case 0:
                listenerHolder.listener.a();
                return;
            default:
                listenerHolder.listener.e(this.text);
                return;
        }
    }
}
