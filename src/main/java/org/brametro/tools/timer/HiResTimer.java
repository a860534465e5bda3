package org.brametro.tools.timer;

/**
 * High resolution timer. To make them work, the dll must be in the search path : <br>
 * Linux => add dir to LD_LIBRARY_PATH<br>
 * Windows => add dir to PATH<br>
 */
class HiResTimer {

	static { System.loadLibrary("hirestimer"); }

	/**
	 * Get ticks
	 * @return nb ticks from unknown origin
	 */
	public native double startTiming();

	/**
	 * 
	 * @param nbTicks
	 * @return time in ms
	 */
	public native double endTiming(double nbTicks);

	/**
	 * Reports whether the native library found a high resolution source; the other calls do not
	 * check this.
	 */
	public native boolean isHighResTimerAvailable();

	/**
	 * Simple test routine
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(final String[] args) throws Exception {
		// Creating the instance triggers the static System.loadLibrary call, which throws
		// UnsatisfiedLinkError when the library is not on the search path.
		HiResTimer timer = new HiResTimer();

		double dStart=0;
		double dEnd=0;

		if (timer.isHighResTimerAvailable()) {
			System.out.println("high res timer is available");
		} else {
			System.out.println("high res timer is not available");
		}

		// determine granularity
		dStart = timer.startTiming();
		dEnd = timer.endTiming(dStart);
		// endTiming returns milliseconds, so multiplying by 1000 gives microseconds; for example a
		// result of 0.002 ms prints as 2.0.
		System.out.println("granularity of hi-res timer is " + (dEnd*1000.0) + " microseconds");

		dStart = timer.startTiming();
		Thread.sleep(1000);
		System.out.println("timer test=" + timer.endTiming(dStart) + " milliseconds (should be around 1000)");

		dStart = timer.startTiming();
		Thread.sleep(2000);
		System.out.println("timer test=" + timer.endTiming(dStart) + " milliseconds (should be around 2000)");

	}

}
