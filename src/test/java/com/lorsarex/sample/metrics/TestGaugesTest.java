/*
 * Runs TestGauges.main on a daemon thread for 4.5 seconds while capturing stdout, then interrupts
 * it. It checks that the pending-job gauge was printed with a nonzero value and registered as a
 * JMX MBean.
 */
package com.lorsarex.sample.metrics;

import static org.junit.Assert.assertTrue;

import com.lorsarex.sample.Printed;

import java.lang.management.ManagementFactory;
import java.util.regex.Pattern;

import javax.management.ObjectName;

import org.junit.Test;

public class TestGaugesTest {

	private static final String GAUGE = "com.lorsarex.sample.metrics.TestGauges.pending-job.size";

	@Test
	public void pendingJobGaugeIsReportedToConsoleAndJmx() throws Exception {
		Thread main = new Thread(() -> {
			try {
				TestGauges.main(new String[0]);
			} catch (InterruptedException e) {
				// stopped by the test
			}
		});
		// Daemon, so a main that ignores the interrupt cannot keep the JVM alive.
		main.setDaemon(true);
		String printed = Printed.of(() -> {
			main.start();
			// A console report has to appear within this wait, or the pattern check fails.
			Thread.sleep(4500);
		});
		main.interrupt();
		// [1-9] requires the value's first digit to be nonzero, so a gauge reading 0 fails.
		assertTrue(printed, Pattern.compile(Pattern.quote(GAUGE) + "\\s+value = [1-9]").matcher(printed).find());
		assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName("metrics", "name", GAUGE)));
	}
}
