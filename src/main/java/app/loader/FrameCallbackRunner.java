/*
 * Adapts a Runnable to a Choreographer frame callback, running the wrapped Runnable once for each
 * frame it is posted for.
 */
package app.loader;

import android.view.Choreographer;

public final class FrameCallbackRunner implements Choreographer.FrameCallback {
    public final Runnable delegate;

    public FrameCallbackRunner(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long j) {
        this.delegate.run();
    }
}
