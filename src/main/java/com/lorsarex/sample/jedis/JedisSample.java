/*
 * Exercises a Redis server through one shared Jedis connection: a plain set and get, and a
 * HyperLogLog whose raw bytes are read with GET and copied to another key.
 */
package com.lorsarex.sample.jedis;

import com.lamfire.code.Hex;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class JedisSample {
	
	/**
	 * The host comes from the redis.host system property, with a fixed fallback.
	 */
	private static Jedis jedis = new Jedis(System.getProperty("redis.host","192.168.51.49"),6379);
	
	@Test
    public void testSet(){
        jedis.set("foo", "bar");  
        String value = jedis.get("foo");  
        System.out.println(value);
    }
	
	@Test
	public void testHyperLogLog(){
		jedis.pfadd("hll", "foo","bar");
		long count = jedis.pfcount("hll");
		System.out.println(count);
		
		System.out.println(Hex.encode(jedis.get("hll".getBytes())));
	}
	
	
	@Test
	public void testHyperLogLogSet(){
		// Redis stores a HyperLogLog as a string, so copying its bytes yields a key that PFCOUNT
		// accepts; "hll" must first exist from testHyperLogLog.
		jedis.set("hllcopy".getBytes(),jedis.get("hll".getBytes()));
		long count = jedis.pfcount("hllcopy");
		System.out.println(count);
	}
}
