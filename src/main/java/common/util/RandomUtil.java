/*
 * Random helpers that all draw from one shared static java.util.Random.
 */
package common.util;

import java.util.Random;

public class RandomUtil {

    public static final Random random = new Random();

    /**
     * Both ends are included, so randomInt(1, 2) gives 1 or 2.
     */
    public static int randomInt(int min, int max) {
        // For example, randomInt(3, 5) is 3 + nextInt(3), which gives 3, 4 or 5. If max is below
        // min the bound is zero or less, and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Uniform between a and b; a may be the larger one.
     */
    public static float randomFloat(float a, float b) {
        // nextFloat lies in [0, 1), so the result can reach a but never b, unless the two are
        // equal.
        return a + random.nextFloat() * (b - a);
    }
}
