/*
 * Runs two busy-wait checks one after the other for the same duration in milliseconds: first
 * System.currentTimeMillis(), then the native HiResTimer. Each loop keeps taking readings until
 * the elapsed time exceeds the limit, or until a reading is lower than the one before it, which it
 * prints.
 */
package org.brametro.tools.timer;

/**
 * Check during a period if timer result are consistent
 */
class TimersTest {

	public TimersTest() {
		super();
	}

	public static void main(final String[] args) {
		if (args.length != 1) {
			TimersTest.usage();
			System.exit(-1);
		}

		// Five minutes in milliseconds, which is kept when the argument does not parse.
		long max = 5 * 60 * 1000;

		//Parse parameters
		try {
			max = Long.parseLong(args[0]);

		} catch (NumberFormatException e) {
			System.err.println("Can't parse : use default : " + max + "ms");
		}
		
		testJavaSystemCurrentTimeMillis(max);

		testHiResTimer(max);

	}

	private static void testHiResTimer(final long max) {
		System.out.println("Test Java HiResTimer");
		boolean stop = false;
		double current;
		double previous;
		HiResTimer hrt = new HiResTimer();
		double start = hrt.startTiming();
		previous = 0;
		while (!stop) {
			// endTiming already gives milliseconds elapsed since start, so current is compared
			// with max directly.
			current = hrt.endTiming(start);
			if (current < previous) {
				System.out.println("Return to past ! (previous=" + previous + ", current=" + current + ")");
				stop = true;
			}

			if (current > max) {
				stop = true;
			}
			previous = current;
		}
	}

	private static void testJavaSystemCurrentTimeMillis(final long max) {
		System.out.println("Test Java System.currentTimeMillis()");
		boolean stop = false;
		long current;
		long previous;
		long start = System.currentTimeMillis();
		previous = start;
		while (!stop) {
			current = System.currentTimeMillis();
			if (current < previous) {
				System.out.println("Return to past ! (previous=" + previous + ", current=" + current + ")");
				stop = true;
			}

			// Raw clock values are absolute, so the elapsed time is taken from start.
			if ((current - start) > max) {
				stop = true;
			}
			previous = current;
		}
	}

	private static void usage() {
		System.out.println("Check during a period if timer result are consistent");
		System.out.println("");
		System.out.println("<duration of each test in seconds>");
	}
}
