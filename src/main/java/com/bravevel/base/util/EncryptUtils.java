package com.bravevel.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests. Passwords are sent as encrypt(password) in lower case, never in clear; names of
 * generated users and cached files come from hash and getHashedName.
 */
public class EncryptUtils {

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex digits (callers lower-case it).
     */
    public static String encrypt(String text) {
        return hex(digest("MD5", text));
    }

    /**
     * SHA-1 of the UTF-8 text as 40 upper-case hex digits.
     */
    public static String hash(String text) {
        return hex(digest("SHA-1", text));
    }

    /**
     * A file name for the given path or URL: its MD5 in lower case.
     */
    public static String getHashedName(String path) {
        return encrypt(path).toLowerCase();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
