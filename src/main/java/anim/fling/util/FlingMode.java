/*
 * Turns a fling type code from 1 to 3 into its mode's ordinal, from 0 to 2.
 */
package anim.fling.util;

/**
 * The three kinds of fling FlingPoint.startFling plans, by their type codes 1 to 3.
 */
public enum FlingMode {
    CONSTANT_SPEED, ACCELERATING, SLOWING_DOWN;

    public static int ordinal(int type) {
        // Code 1 gives 0 and code 3 gives 2; any code outside 1 to 3 indexes past the array and
        // throws ArrayIndexOutOfBoundsException.
        return values()[type - 1].ordinal();
    }
}
