/*
 * Stand-in for the lamfire utility library, which no registry serves: only the members that the
 * samples call.
 */
package com.lamfire.code;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /** The SHA-1 digest of bytes, in hex. */
    public static String hash(byte[] bytes) {
        try {
            return Hex.encode(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
