/*
 * Advances a 48-bit seed as seed * MULTIPLIER + ADDEND, cut to its low 48 bits by MASK, and hands
 * out its top bits; nextDouble joins a 26-bit and a 27-bit draw into one 53-bit fraction.
 */
package java.util;

/**
 * A generator of pseudo-random numbers: a 48-bit linear congruential generator.
 */
public class Random {

	private static final long MULTIPLIER = 0x5DEECE66DL;
	private static final long ADDEND = 0xBL;
	private static final long MASK = (1L << 48) - 1;

	private long seed;

	/**
	 * Constructs a generator seeded from the current time.
	 */
	public Random() {
		this.seed = (System.currentTimeMillis() ^ MULTIPLIER) & MASK;
	}

	/**
	 * Returns the given number of high bits of the next state.
	 */
	private synchronized int next(int bits) {
		// Java's wrapping long multiply does no harm here, since only the low 48 bits are kept.
		this.seed = (this.seed * MULTIPLIER + ADDEND) & MASK;
		return (int) (this.seed >>> (48 - bits));
	}

	/**
	 * Returns the next pseudo-random double, uniformly spread in [0, 1).
	 *
	 * @return a double of at least 0.0 and less than 1.0.
	 */
	public double nextDouble() {
		// 53 random bits, the precision of a double, scaled by 2^-53.
		return (((long) next(26) << 27) + next(27)) * (1.0 / (1L << 53));
	}
}
