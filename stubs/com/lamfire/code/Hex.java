/*
 * Stand-in for the lamfire utility library, which no registry serves: only the members that the
 * samples call.
 */
package com.lamfire.code;

public class Hex {

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
