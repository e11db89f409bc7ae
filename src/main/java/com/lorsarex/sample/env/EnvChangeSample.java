/*
 * Prints the environment variable "classpath", or null when it is unset.
 */
package com.lorsarex.sample.env;

public class EnvChangeSample {

    public static void main(String[] args) {
        String classpath = System.getenv("classpath");
        System.out.println(classpath);
    }


}
