/*
 * Runs the cardinality samples through Printed.of and reads their stdout line by line, so each
 * check depends on the exact order and labels of what the samples print. The HyperLogLog tests
 * rebuild a sketch from its printed Base64 and check its hash. The linear counting test checks
 * that a merge keeps both batches.
 */
package com.lorsarex.sample.cardinality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.clearspring.analytics.stream.cardinality.HyperLogLogPlus;
import com.lorsarex.sample.Printed;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class CardinalityTest {

	@Test
	public void hyperLogLogRebuiltSketchEstimatesTheSetAndItsBytesArePrinted() throws Exception {
		String[] lines = Printed.of(() -> new HyperLogLogSample().testCompute()).split("\n");
		// after the first batch's three lines: hll3, set, bytes len, ratio; then SHA-1, Base64 and its length
		assertEquals(1.0, Double.parseDouble(lines[7]), 0.05);
		byte[] bytes = Base64.getDecoder().decode(lines[10]);
		// substring(6) drops a six-character label from the set-size line; the sketch rebuilt from
		// the printed bytes must estimate that same number.
		assertEquals(Long.parseLong(lines[4].substring(6)), HyperLogLogPlus.Builder.build(bytes).cardinality());
		// BigInteger(1, …) reads the digest as positive and %040x pads it to 40 hex digits, so
		// leading zero bytes still match the printed hash.
		assertEquals(String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes))), lines[9]);
		assertEquals(lines[10].length(), Integer.parseInt(lines[11]));
	}

	@Test
	public void hyperLogLogAverageOverTrialsIsNearOne() throws Exception {
		String[] lines = Printed.of(() -> new HyperLogLogSample().testComputeAvg()).split("\n");
		// substring(5) drops a five-character label; the mean ratio over the trials must lie
		// within 0.01 of 1.
		assertEquals(1.0, Double.parseDouble(lines[1].substring(5)), 0.01);
		assertTrue(lines[3], Double.parseDouble(lines[3].substring(5)) < 0.01);
	}

	@Test
	public void linearCountingMergeHoldsBothBatches() throws Exception {
		String[] lines = Printed.of(() -> new LinearCountingSample().testComputeCount()).split("\n");
		long[] n = new long[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// Every printed line must be a bare integer; any other line fails the test with
			// NumberFormatException.
			n[i] = Long.parseLong(lines[i].trim());
		}
		// estimate, free bits, exact count of each batch; then estimate and free bits of the merge
		assertEquals(100, n[2]);
		// The merge must not lose either batch: its estimate is no lower, and its free bits no
		// higher, than each batch's.
		assertTrue(n[6] >= Math.max(n[0], n[3]) && n[7] <= Math.min(n[1], n[4]));
	}

	@Test
	public void registerSetOverBytesRuns() throws Exception {
		// Passes as long as main returns without throwing; its output is not checked.
		com.lorsarex.sample.cardinality.Test.main(new String[0]);
	}
}
