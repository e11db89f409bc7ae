/*
 * Stand-in for the lamfire utility library, which no registry serves: only the members that the
 * samples call.
 */
package com.lamfire.code;

public class Base64 {

    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
