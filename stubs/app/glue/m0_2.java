// Stand-in for appcompat's serial executor (AppLocalesStorageHelper.SerialExecutor, package-private
// there): runs the tasks handed to it one after another on the executor it wraps. Each task runs
// inside ActionRunner kind 0, which calls a() when the task is done to start the next one.
package app.glue;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class m0_2 implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    final Executor executor;
    Runnable active;

    public m0_2(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable r) {
        tasks.add(new ActionRunner(this, 0, r));
        if (active == null) {
            a();
        }
    }

    /** Starts the next task, if there is one. */
    public synchronized void a() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
