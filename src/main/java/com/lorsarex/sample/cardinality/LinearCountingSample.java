/*
 * Compares LinearCounting estimates with exact HashSet counts for 100 random IP strings, once all
 * fresh and once with repeats, then merges the two counters and prints the combined estimate.
 */
package com.lorsarex.sample.cardinality;

import com.clearspring.analytics.stream.cardinality.ICardinality;
import com.clearspring.analytics.stream.cardinality.LinearCounting;
import com.lamfire.utils.RandomUtils;

import java.util.HashSet;
import java.util.Set;

public class LinearCountingSample {

    @org.junit.Test
    public void testComputeCount() throws Exception{
        int size = 12;
        // A size of 12 gives a map of 96 bits, fewer than the 100 values offered, so the map may
        // fill up.
        LinearCounting lc = new LinearCounting(size);
        Set<String> ips = new HashSet<String>();
        String ip = null;
        for(int i=0;i<100;i++){
            ip = RandomUtils.randomIPAddr();
            ips.add(ip);
            lc.offer(ip);
        }


        System.out.println(lc.cardinality());
        System.out.println(lc.getCount());
        System.out.println(ips.size());

        ips = new HashSet<String>();
        LinearCounting lc2 = new LinearCounting(size);

        for(int i=0;i<100;i++){
            if(RandomUtils.nextInt(10)>4){
                ip = RandomUtils.randomIPAddr();
            }
            ips.add(ip);
            lc2.offer(ip);
        }

        System.out.println(lc2.cardinality());
        System.out.println(lc2.getCount());
        System.out.println(ips.size());

        // Both counters use the same size, so their maps line up; lc3 estimates the union of both
        // streams.
        LinearCounting lc3 = (LinearCounting)lc2.merge(new ICardinality[]{lc});
        System.out.println(lc3.cardinality());
        System.out.println(lc3.getCount());
    }
}
