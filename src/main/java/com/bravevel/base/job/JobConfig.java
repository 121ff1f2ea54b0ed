/*
 * Shared mutable static integers: BASE 0, DELAY_SHORT 500, DELAY_LONG 1000.
 */
package com.bravevel.base.job;

public class JobConfig {
    public static int BASE = 0;
    public static int DELAY_SHORT = 500;
    public static int DELAY_LONG = 1000;
}
