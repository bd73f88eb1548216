package app.ads;

import java.util.Random;

/**
 * Shared random numbers.
 */
public class RandomUtil {
	private static final Random random = new Random();

	/** 0 (inclusive) to n (exclusive). */
	public static int nextInt(int n) {
		// n must be positive; Random.nextInt throws otherwise.
		return random.nextInt(n);
	}

	/**
	 * count different numbers from min to max (both inclusive) in random order; fewer when the
	 * range is smaller than count.
	 */
	public static int[] randomIndices(int min, int max, int count) {
		// e.g. min 3 and max 7 give 5 values; a max below min gives none.
		int size = max - min + 1;
		if (size <= 0 || count <= 0) {
			return new int[0];
		}
		int[] all = new int[size];
		for (int i = 0; i < size; i++) {
			all[i] = min + i;
		}
		int resultCount = Math.min(count, size);
		// partial shuffle
		for (int i = 0; i < resultCount; i++) {
			// j runs from i to size-1: each step picks uniformly from the values not yet chosen.
			int j = i + random.nextInt(size - i);
			int t = all[i];
			all[i] = all[j];
			all[j] = t;
		}
		int[] result = new int[resultCount];
		System.arraycopy(all, 0, result, 0, resultCount);
		return result;
	}
}
