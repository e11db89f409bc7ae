/*
 * Runs each JedisSample method against a live Redis on port 6379 and checks both what it prints
 * and what it leaves in the store. Each test deletes its keys first so that earlier runs cannot
 * change the counts.
 */
package com.lorsarex.sample.jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsarex.sample.Printed;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Runs against the redis-server named by the system property redis.host, which the build sets.
 */
public class JedisSampleTest {

	/**
	 * JUnit 4 creates a new instance for each test method, so each test opens its own connection.
	 */
	private final Jedis redis = new Jedis(System.getProperty("redis.host"), 6379);
	private final JedisSample sample = new JedisSample();

	@Test
	public void setThenGetPrintsBar() throws Exception {
		redis.del("foo");
		assertEquals("bar", Printed.of(sample::testSet).trim());
		assertEquals("bar", redis.get("foo"));
	}

	@Test
	public void hyperLogLogCountsTwoAndPrintsItsHyllBytes() throws Exception {
		redis.del("hll");
		String[] lines = Printed.of(sample::testHyperLogLog).split("\n");
		assertEquals("2", lines[0]);
		// The second line is the key's raw value in hex; only its first four bytes are checked.
		assertTrue(lines[1], lines[1].startsWith("48594c4c"));
	}

	@Test
	public void byteCopyOfHyperLogLogStillCounts() throws Exception {
		redis.del("hll", "hllcopy");
		// The test builds the HyperLogLog itself, so the sample only copies it; pfcount on the
		// copy shows that the copied bytes are still a working HyperLogLog.
		redis.pfadd("hll", "foo", "bar");
		assertEquals("2", Printed.of(sample::testHyperLogLogSet).trim());
		assertEquals(2L, redis.pfcount("hllcopy"));
	}
}
