/*
 * Measures how close HyperLogLogPlus estimates of distinct random IP strings come to exact counts
 * kept in a HashSet. Each test offers the same values to a sketch and to the set. It then
 * serializes the sketch with getBytes, rebuilds it with Builder.build and keeps offering, so the
 * set counts both rounds while the rebuilt sketch must carry over the first round's state.
 * testCompute prints one run, and testComputeAvg repeats 100 runs and summarizes the ratio of
 * estimate to exact count.
 */
package com.lorsarex.sample.cardinality;

import com.clearspring.analytics.stream.cardinality.HyperLogLogPlus;
import com.lamfire.code.Base64;
import com.lamfire.code.SHA1;
import com.lamfire.utils.RandomUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class HyperLogLogSample {

	@org.junit.Test
	public void testCompute() throws IOException{
		int len = 100;

		// Precision 8 for the dense form and 25 for the sparse form.
		HyperLogLogPlus hll1 = new HyperLogLogPlus(8,25);
		Set<String> ips = new HashSet<String>();
		String ip = null;
		for(int i=0;i<len;i++){
			// When no new address is drawn, the previous one is offered again, giving duplicates
			// that both counters must ignore.
			if(RandomUtils.nextInt(10)>4){
				ip = RandomUtils.randomIPAddr();
			}
			ips.add(ip);
			hll1.offer(ip);
		}

		System.out.println("hll1: "+hll1.cardinality());
		System.out.println("set: "+ips.size());
		System.out.println("bytes len: "+hll1.getBytes().length);

		System.out.println("==================");

        HyperLogLogPlus hll3 = HyperLogLogPlus.Builder.build(hll1.getBytes());
		for(int i=0;i<len;i++){
			if(RandomUtils.nextInt(10)>4){
				ip = RandomUtils.randomIPAddr();
			}
			ips.add(ip);
			hll3.offer(ip);
		}
		System.out.println("hll3: "+hll3.cardinality());
		System.out.println("set: "+ips.size());
		System.out.println("bytes len: "+hll3.getBytes().length);
		// A ratio of 1 means the estimate matches; e.g. 98 estimated over 100 distinct gives 0.98.
		double dd = ((double)hll3.cardinality())/ips.size();
		System.out.println(dd);

		System.out.println("==================");
		System.out.println(SHA1.hash(hll3.getBytes()));
		// Newlines are stripped so the printed length is that of a single-line encoding.
		System.out.println(Base64.encode(hll3.getBytes()).replaceAll("\n",""));
		System.out.println(Base64.encode(hll3.getBytes()).replaceAll("\n","").length());
	}


	@org.junit.Test
	public void testComputeAvg() throws IOException, ClassNotFoundException {
		double ddCount = 0;
		// min and max track the smallest and largest absolute deviation |1 - ratio| across runs;
		// e.g. a ratio of 1.02 counts as 0.02.
		double min = Double.MAX_VALUE;
		double max = 0;
		for(int j=0;j<100;j++){
			int len = 100000;

			HyperLogLogPlus hll1 = new HyperLogLogPlus(20,25);
			Set<String> ips = new HashSet<String>();
			String ip = null;
			for(int i=0;i<len;i++){
				if(RandomUtils.nextInt(10)>4){
					ip = RandomUtils.randomIPAddr();
				}
				ips.add(ip);
				hll1.offer(ip);
			}
			HyperLogLogPlus hll3 = HyperLogLogPlus.Builder.build(hll1.getBytes());
			for(int i=0;i<len;i++){
				if(RandomUtils.nextInt(10)>4){
					ip = RandomUtils.randomIPAddr();
				}
				ips.add(ip);
				hll3.offer(ip);
			}
			double dd = ((double)hll3.cardinality())/ips.size();
			ddCount += dd;
			if( Math.abs(1-dd) < min ){
				min = Math.abs(1-dd);
			}
			if(Math.abs(1-dd) > max ){
				max = Math.abs(1-dd);
			}
		}
		System.out.println("================");
		System.out.println("avg: "+(ddCount/100));
		System.out.println("min: "+min);
		System.out.println("max: "+max);

	}
}
