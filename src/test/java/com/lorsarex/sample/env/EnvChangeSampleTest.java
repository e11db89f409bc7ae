/*
 * Starts EnvChangeSample in a child JVM, once with the classpath environment variable set and once
 * with it removed, and compares the child's printed output.
 */
package com.lorsarex.sample.env;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;

public class EnvChangeSampleTest {

	private static String run(String classpath) throws Exception {
		// Directory or jar holding the compiled classes, handed to the child as -cp.
		String classes = new File(EnvChangeSample.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, EnvChangeSample.class.getName());
		// Removed first so that a value inherited from the test's environment cannot leak into the
		// null case.
		pb.environment().remove("classpath");
		if (classpath != null) {
			pb.environment().put("classpath", classpath);
		}
		Process p = pb.redirectErrorStream(true).start();
		// The \A delimiter reads all output as one token, and merged stderr makes child errors
		// show up in the compared text.
		String out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
		p.waitFor();
		return out;
	}

	@Test
	public void printsTheClasspathVariableOrNull() throws Exception {
		assertEquals("/opt/lib/a.jar", run("/opt/lib/a.jar"));
		assertEquals("null", run(null));
	}
}
