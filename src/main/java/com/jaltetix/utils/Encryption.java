package com.jaltetix.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters of the UTF-8 text, as the server computes them.
 */
public class Encryption {
    private String password;

    public void encryption(String text) {
        password = md51_(text);
    }

    /**
     * The digest of the last text given to {@link #encryption(String)}.
     */
    public String getPassword() {
        return password;
    }

    public static String md51_(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
