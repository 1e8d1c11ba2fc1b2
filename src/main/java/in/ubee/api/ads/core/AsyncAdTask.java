package in.ubee.api.ads.core;

import android.os.Handler;
import android.os.Looper;

import in.ubee.private_.TaskExecutor;

/**
 *
 *  Base class for ad tasks that run in the background and post results to the main thread.
 *
 */
public abstract class AsyncAdTask {
	private volatile boolean cancelled;
	private boolean running;
	/**
	 * Bound to the main looper, so post() always runs on the main thread, whichever thread created
	 * the task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public final void start() {
		running = true;
		// performRequest() runs on a TaskExecutor thread, never on the thread calling start().
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				performRequest();
			}
		});
	}
	public abstract void performRequest();
	/**
	 * Cancel this task
	 */
	public final void cancel() {
		// Only sets a flag. Running work must check isCancelled() to stop.
		cancelled = true;
	}

	/**
	 * @return true if the task is cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Asynchronously executes the specified task in main thread
	 * @param task
	 */
	protected void post(Runnable task) {
		handler.post(task);
	}
}
