/*
 * Stand-in for the lamfire utility library, which no registry serves: only the members that the
 * samples call.
 */
package com.lamfire.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /** 0 to n-1. */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    /** A random dotted IPv4 address. */
    public static String randomIPAddr() {
        return nextInt(256) + "." + nextInt(256) + "." + nextInt(256) + "." + nextInt(256);
    }
}
