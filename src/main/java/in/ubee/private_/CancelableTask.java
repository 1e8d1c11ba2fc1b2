package in.ubee.private_;

/**
 * A task run later on the main thread (see ContextValidator.postDelayed). Once cancelled, it
 * never runs.
 */
public abstract class CancelableTask implements Runnable {

    private volatile boolean cancelled;

    public abstract void execute();

    public void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
        if (!cancelled) {
            execute();
        }
    }
}
