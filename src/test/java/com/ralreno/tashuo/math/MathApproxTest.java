/*
 * Checks MathApprox.approximate against a 500-term power series for I0 at |x|, within a relative
 * tolerance of 1e-12, at points from 0 to 75, some of them negative.
 */
package com.ralreno.tashuo.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathApproxTest {

    /** I0(x) = sum over k of (x/2)^(2k) / (k!)^2. */
    private static double besselI0Series(double x) {
        double term = 1, sum = 1, q = x * x / 4;
        for (int k = 1; k < 500; k++) {
            // Each term is the previous one times q/k², so x=2 (q=1) gives 1, 1, 1/4, 1/36.
            term *= q / ((double) k * k);
            sum += term;
        }
        return sum;
    }

    @Test
    public void approximatesI0OfTheAbsoluteValueInEveryRange() {
        for (double x : new double[] {0, 1.5, -3.2, 6, 10.3, -12.4, 20, 75}) {
            double expected = besselI0Series(Math.abs(x));
            assertEquals("x=" + x, expected, MathApprox.approximate(x), expected * 1e-12);
        }
    }
}
