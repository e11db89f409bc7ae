/*
 * Stand-in for the lamfire utility library, which no registry serves: only the members that the
 * samples call.
 */
package com.lamfire.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ArrayUtils {

    @SafeVarargs
    public static <T> Set<T> toHashSet(T... items) {
        return new HashSet<T>(Arrays.asList(items));
    }
}
