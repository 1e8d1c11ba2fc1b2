package in.ubee.private_;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Waits for the parts of an ad to be ready: onDisplay() runs once start() has been called as many
 * times as setMode() said, from whichever thread made the last call.
 */
public abstract class DisplayTask {

	private final AtomicInteger pending = new AtomicInteger(1);

	/**
	 * @param mode how many start() calls must be made before the ad is displayed
	 */
	public void setMode(int mode) {
		pending.set(mode);
	}

	public void start() {
		if (pending.decrementAndGet() == 0) {
			onDisplay();
		}
	}

	protected abstract void onDisplay();
}
