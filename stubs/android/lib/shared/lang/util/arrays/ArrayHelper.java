/*
 * Stands in for ArrayHelper of the shared language-utility library (lib.shared.lang.util.arrays), which no
 * registry serves: only concat, which the call-log columns use.
 */
package lib.shared.lang.util.arrays;

import java.util.Arrays;

public final class ArrayHelper {

    private ArrayHelper() {
    }

    /** A new array holding the elements of first, then those of second. */
    public static <T> T[] concat(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
