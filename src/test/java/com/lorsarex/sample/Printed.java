package com.lorsarex.sample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a sample and returns what it printed to System.out, which it also passes on.
 */
public class Printed {

	public interface Sample {
		void run() throws Exception;
	}

	public static String of(Sample sample) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			sample.run();
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		out.print(printed);
		return printed;
	}
}
