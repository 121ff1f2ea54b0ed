/*
 * Holds one global debug flag as a Boolean, set to true.
 */
package com.bravevel.patie;

public final class Constants {

  public static final Boolean DEBUG = Boolean.valueOf(true);

}
