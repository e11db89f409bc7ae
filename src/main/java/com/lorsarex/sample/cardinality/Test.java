/*
 * Builds a RegisterSet of 2^5 = 32 registers over bits packed from a 41-byte array, then discards
 * it.
 */
package com.lorsarex.sample.cardinality;

import com.clearspring.analytics.stream.cardinality.RegisterSet;
import com.clearspring.analytics.util.Bits;

import java.io.IOException;

public class Test {

    public static void main(String[] args) throws IOException{

        byte[] bb = new byte[41];
        RegisterSet registerSet = new RegisterSet((int)Math.pow(2,5),Bits.getBits(bb));


    }
}
