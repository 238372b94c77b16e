// Stand-in for the small checks helper: null-safe equality and a not-null check.
package c.b.a.b.c;

import java.util.Objects;

public class a_2 {
    public static boolean u(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static <T> T j(T value, String message) {
        return Objects.requireNonNull(value, message);
    }
}
