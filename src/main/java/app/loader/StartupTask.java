/*
 * Writes the app's profile through ProfileInstaller in two steps. Kind 0 hands a kind-1 copy of
 * the task to a new single-thread pool, and that copy writes the profile on the pool's thread.
 */
package app.loader;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tasks.Request;

import androidx.profileinstaller.ProfileInstaller;

public final class StartupTask implements Runnable {
    public final Context context;
    public final int kind;

    public StartupTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Context context = this.context;
        switch (i) {
            case 0:
                // Core size 0, maximum 1 and an unbounded queue let the pool start one thread for
                // the task, and the 0 ms keep-alive lets that thread end as soon as it is idle.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(context, 1));
                return;
            default:
                // Any kind other than 0 writes the profile directly on the current thread.
                ProfileInstaller.writeProfile(context);
                return;
        }
    }
}
