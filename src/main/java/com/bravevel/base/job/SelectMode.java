/*
 * Three selection modes: NON, SINGLE and MULTIPLE.
 */
package com.bravevel.base.job;

public enum  SelectMode {
    NON , SINGLE , MULTIPLE
}
