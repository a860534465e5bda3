/*
 * Times how fast numbers in an exponent-without-E text form are parsed, comparing `E11dot0`
 * against `Double` and `BigDecimal`. The constructor builds random values once, as strings and as
 * matching byte arrays. `go` then repeats ten rounds of six parse-and-convert measurements over
 * the same data. `Double` and `BigDecimal` need the 'E' restored by `reintroduceE` before parsing,
 * while `E11dot0` gets the compact text as is.
 */
package janus.math;

import janus.format.endf.filters.E11dot0;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Random;

import org.brametro.tools.Java15Helper;

/**
 * The numerical reading bench.
 */
public class BenchNumericals {
	/**
	 * Seeded from the clock, so each run benchmarks different values.
	 */
	private Random rand = new Random(System.currentTimeMillis());
	private String[] strings;
	/**
	 * Byte-per-char copy of each string; the generated text is ASCII only, so the narrowing cast
	 * keeps every character.
	 */
	private byte[][] bytes;

	/**
	 * Init the bench with nbStrings
	 */
	public BenchNumericals(int nbStrings) {
		System.out.print("Generate " + nbStrings + " values");
		strings = new String[nbStrings];
		bytes = new byte[nbStrings][];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = randomString();
			char[] chars = strings[i].toCharArray();
			bytes[i] = new byte[chars.length];
			for (int j = 0; j < chars.length; j++) {
				bytes[i][j] = (byte) chars[j];
			}
			// A progress dot is printed at i = 0, 10000, 20000, and so on, so 25000 values print
			// three dots.
			if ((i % 10000) == 0)
				System.out.print('.');
		}
		System.out.println();
	}
	/**
	 * Scale factors; one is picked at random per value, so magnitudes spread over many exponents.
	 */
	private static double[] pow10 =
		{
			1e-4,
			1e-3,
			1e-1,
			1e0,
			1e1,
			1e2,
			1e3,
			1e4,
			1e5,
			1e7,
			1e8,
			1e9,
			1e10,
			1e11,
			1e12,
			1e13 };

	/**
	 * Create a random number converted into a string.
	 */
	private String randomString() {
		// For example, 0.5 × 1e-4 gives "5.0E-5", which becomes "5.0-5", and 0.5 × 1e13 gives
		// "5.0E12", which becomes "5.0E+12". Values from 1e-3 up to below 1e7 print without an
		// exponent and stay unchanged.
		double d = rand.nextDouble() * pow10[rand.nextInt(pow10.length)];
		String s = Double.toString(d);
		int iE = s.indexOf('E');
		if (iE > 0) {
			if (s.charAt(iE + 1) != '-') {
				// Add a plus sign after the E
				s = s.substring(0, iE) + "+" + s.substring(iE + 1);
			} else {
				// Eat the E
				s = s.substring(0, iE) + s.substring(iE + 1);
			}
		}
		return s;
	}
	
	// Puts an 'E' back before the last sign that follows a digit.
	private final char[] reintroduceE(String str) {
		char[] chars = str.toCharArray();
		for (int i = chars.length - 1; i >= 0; i--) {
			// Scanning from the end finds the exponent sign; `i > 0` protects the index lookup.
			// "5.0-5" becomes "5.0E-5", while "5.0E+12" is returned as is, since its '+' follows
			// 'E', not a digit.
			if ((chars[i] == '-' || chars[i] == '+') && i > 0 && chars[i-1] >= '0' && chars[i-1] <= '9') {
				char[] newChars = new char[chars.length+1];
				System.arraycopy(chars, 0, newChars, 0, i);
				newChars[i] = 'E';
				System.arraycopy(chars, i, newChars, i+1, chars.length-i);
				return newChars;
			}
		}
		return chars;
	}
	
	// Puts an 'E' back before the last sign that follows a digit.
	private final byte[] reintroduceE(byte[] bytes) {
		for (int i = bytes.length - 1; i >= 0; i--) {
			if ((bytes[i] == '-' || bytes[i] == '+') && i > 0 && bytes[i-1] >= '0' && bytes[i-1] <= '9') {
				byte[] newBytes = new byte[bytes.length+1];
				System.arraycopy(bytes, 0, newBytes, 0, i);
				newBytes[i] = 'E';
				System.arraycopy(bytes, i, newBytes, i+1, bytes.length-i);
				return newBytes;
			}
		}
		return bytes;
	}

	/**
	 * `d` is in milliseconds for all values. Dividing by the count and multiplying by 1000 gives
	 * microseconds per value, so 5 ms over 10000 values prints "; 0.5". With zero values the
	 * division yields a non-finite result.
	 */
	private String ns(double d) {
		return " ; " + (d / strings.length) * 1000.0;
	}

	/**
	 * Let's go!
	 */
	public void go() throws UnsupportedEncodingException {
		// Arrays are reused across the ten rounds, so later rounds overwrite the results of
		// earlier ones.
		E11dot0[] e11dot0 = new E11dot0[strings.length];
		double[] doubles = new double[strings.length];
		BigDecimal[] bigDecs = new BigDecimal[strings.length];
		for (int loops = 0; loops < 10; loops++) {
			long nanoStart, nanoElapsed;
			double durE11Strings, durE11Bytes, durE11dv1, durE11dv2;
			// Each measurement reads the clock before and after one full pass, then converts
			// nanoseconds to milliseconds by dividing by 1e6.
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				e11dot0[i] = E11dot0.readE11dot0FormatString(strings[i]);
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durE11Strings = nanoElapsed / 1e6;
			// Double value
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				e11dot0[i].doubleValue();
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durE11dv1 = nanoElapsed / 1e6;

			// Each printed line holds a label, the round number, the parse time per value, and the
			// conversion time per value, separated by semicolons.
			System.out.println(
				"E11dot0string ; "
					+ loops
					+ ns(durE11Strings)
					+ ns(durE11dv1));

			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				e11dot0[i] = E11dot0.readE11dot0FormatString(bytes[i]);
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durE11Bytes = nanoElapsed / 1e6;

			// Double value
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				e11dot0[i].doubleValue();
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durE11dv2 = nanoElapsed / 1e6;
			
			System.out.println(
				"E11dot0bytes  ; "
					+ loops
					+ ns(durE11Bytes)
					+ ns(durE11dv2));			

			double durDoubleStrings, durDoubleBytes, durDoubledv1, durDoubledv2;
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				// `Double.parseDouble` rejects "5.0-5", so the 'E' is put back first; this extra
				// step counts as part of the parse time.
				doubles[i] = Double.parseDouble(new String(reintroduceE(strings[i])));
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durDoubleStrings = nanoElapsed / 1e6;
			// Double value
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				double d = doubles[i];
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durDoubledv1 = nanoElapsed / 1e6;

			System.out.println(
				"DoubleString  ; "
					+ loops
					+ ns(durDoubleStrings)
					+ ns(durDoubledv1));

			// Reading bytes
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				// This step can throw `UnsupportedEncodingException`, which is why `go` declares
				// it; US-ASCII is a standard charset on every JVM.
				String s = new String(reintroduceE(bytes[i]), "US-ASCII");
				doubles[i] = Double.parseDouble(s);
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durDoubleBytes = nanoElapsed / 1e6;

			// Double value
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				double d = doubles[i];
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durDoubledv2 = nanoElapsed / 1e6;

			System.out.println(
				"DoubleBytes   ; "
					+ loops
					+ ns(durDoubleBytes)
					+ ns(durDoubledv2));

			double durBigDecStrings, durBigDecBytes, durBigDecsdv1, durBigDecsdv2;
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				// Same E restoration as for `Double`, because the `BigDecimal` string constructor
				// also needs an explicit exponent marker.
				bigDecs[i] = new BigDecimal(new String(reintroduceE(strings[i])));
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durBigDecStrings = nanoElapsed / 1e6;

			// Double value
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				bigDecs[i].doubleValue();
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durBigDecsdv1 = nanoElapsed / 1e6;

			System.out.println(
				"BigDecString  ; "
					+ loops
					+ ns(durBigDecStrings)
					+ ns(durBigDecsdv1));

			// Read bytes
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				String s = new String(reintroduceE(bytes[i]), "US-ASCII");
				bigDecs[i] = new BigDecimal(s);
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durBigDecBytes = nanoElapsed / 1e6;

			// Double value
			nanoStart = Java15Helper.System_nanoTime();
			for (int i = 0; i < strings.length; i++) {
				bigDecs[i].doubleValue();
			}
			nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
			durBigDecsdv2 = nanoElapsed / 1e6;

			System.out.println(
				"BigDecBytes   ; "
					+ loops
					+ ns(durBigDecBytes)
					+ ns(durBigDecsdv2));
		}

	}

	/**
	 * Main : can pass the amount of strings to create in command line param
	 */
	public static void main(String[] args) {
		try {
			// Default of 10000 values. A non-numeric argument throws `NumberFormatException` and a
			// negative one fails on array creation; both are caught and printed below.
			int nbStrings = 10000;
			if (args.length >= 1) {
				nbStrings = Integer.parseInt(args[0]);
			}
			BenchNumericals b = new BenchNumericals(nbStrings);
			b.go();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
