// Stand-in for the profile installer's executor (a shrinker-merged lambda class; kind 12 is
// Runnable::run): runs each task at once on the calling thread.
package tasks;

import java.util.concurrent.Executor;

public final class Request implements Executor {
    public Request(int kind) {
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
