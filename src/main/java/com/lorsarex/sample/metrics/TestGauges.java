/*
 * Publishes the size of an in-memory queue as a Metrics gauge. The gauge is reported to the
 * console every three seconds and through JMX, while the main thread adds one item per second.
 */
package com.lorsarex.sample.metrics;

import com.codahale.metrics.ConsoleReporter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.JmxReporter;
import com.codahale.metrics.MetricRegistry;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class TestGauges {
	private static final MetricRegistry metrics = new MetricRegistry();
	private static Queue<String> queue = new LinkedBlockingDeque<String>();
	
	private static ConsoleReporter reporter = ConsoleReporter.forRegistry(metrics).build();
	
	public static void main(String[] args) throws InterruptedException{		
		reporter.start(3, TimeUnit.SECONDS);
		
		// The gauge holds no value of its own; each report calls getValue and reads the live queue
		// size.
		Gauge<Integer> gauge = new Gauge<Integer>() {

		    @Override
		    public Integer getValue() {
		        return queue.size();
		    }
		};
		// Registered as "com.lorsarex.sample.metrics.TestGauges.pending-job.size".
		metrics.register(MetricRegistry.name(TestGauges.class, "pending-job", "size"), gauge);
		
		JmxReporter jmxReporter = JmxReporter.forRegistry(metrics).build();
		jmxReporter.start();
		
		// One add per second means each three-second console report shows the size grown by about
		// three.
		for(int i=0;i<1000000;i++){
			queue.add("a");
			Thread.sleep(1000l);
		}
	}
}
