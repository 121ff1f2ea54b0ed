/*
 * Derives a username from a phone number. It hashes two digit groups with fixed strings, joins
 * prefixes of both hashes, and hashes the joined string again.
 */
package com.bravevel.patie.utils;

import com.bravevel.base.util.EncryptUtils;

public class UserNameGenerator {

  /**
   * phone needs at least 11 characters or substring throws. Characters after the eleventh are
   * ignored.
   */
  public static String buildUserName(String phone) {
    String pre = phone.substring(0, 5);
    String suf = phone.substring(5, 11);
    String base =
        EncryptUtils.hash("reg" + pre).toLowerCase().substring(0, 17)
            + EncryptUtils.hash(suf + "genuser").toLowerCase().substring(0, 25);
    return EncryptUtils.hash(base).toLowerCase();
  }

}
