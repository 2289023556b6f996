package jp.co.fenrovex.android.print.ij.util;

/**
 * Interval timer class.
 * 
 */
public class IntervalTimer {
	private final long DEFAULT_INTERVAL = 4000;
	private long lastTime = 0;
	private long interval = DEFAULT_INTERVAL;
	
	/**
	 * The instance is generated and initialized. <br>
	 * Interval(ms) = default value
	 */
	public IntervalTimer() {
		lastTime = System.currentTimeMillis();
		interval = DEFAULT_INTERVAL;
	}

	/**
	 * The instance is generated and initialized. <br>
	 * 
	 * @param time Interval(ms)
	 */
	public IntervalTimer(int time) {
		lastTime = System.currentTimeMillis();
		interval = time;
	}

	/**
	 * The time base is reset.
	 */
	public void restart() {
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Interval(ms) is set. <br>
	 * 
	 * @param settime Interval(ms)
	 */
	public void setInterval(long settime) {
		// The time base is not reset, so the new interval counts from the last restart or elapse.
		interval = settime;
	}

	/**
	 * Interval of the time base (ms) is acquired.
	 * 
	 * @return Interval of the time base (ms)
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * Verifies that the interval specified time past.
	 * 
	 * @return boolean true: lapse/  false: incomplete
	 */
	public boolean isIntervalElapsed() {
		long now = System.currentTimeMillis();
		boolean ret = false;
		// Strictly greater, and a true result moves the base to now. Example: lastTime 1000,
		// interval 4000: false at 5000, true at 5001, next true after 9001. Follows wall-clock
		// changes.
		if (now > ((lastTime + interval))) {
			lastTime = now;
			ret = true;
		}
		return ret;
	}
}
