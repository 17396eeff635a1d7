// Stand-in for the outside utility common.util.RandomUtils (not served by any registry):
// random numbers from one shared java.util.Random.
package common.util;

import java.util.Random;

public class RandomUtils {
    private static Random random = new Random();

    /**
     * A number from from (inclusive) to to (exclusive).
     */
    public static int nextInt(int from, int to) {
        return from + random.nextInt(to - from);
    }

    /**
     * A number from 0 (inclusive) to 1 (exclusive).
     */
    public static float nextFloat() {
        return random.nextFloat();
    }
}
