/*
 * Wraps a single string value into a signed JSON Web Token using JJWT, with fixed header fields
 * and HS256 signing.
 */
package com.jaltetix.utils;

import android.support.annotation.NonNull;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

public class JwtUtils {
    public static final String JWT_SIGNING_KEY = "JWT_SIGNING_KEY_PLACEHOLDER";
    public static final SignatureAlgorithm JWT_SIGNATURE_ALGORITHM = SignatureAlgorithm.HS256;
    private static final String HEADER_TYP = "typ";
    private static final String HEADER_TYP_VALUE = "JWT";
    private static final String HEADER_ALG = "alg";
    private static final String HEADER_ALG_VALUE = JWT_SIGNATURE_ALGORITHM.getValue();
    private static final String CLAIM_ACCOUNT_ID = "account_ID";

    private JwtUtils() {
        throw new RuntimeException("Unable to instantiate " + JwtUtils.class.getSimpleName());
    }

    /**
     * Puts value in the account_ID claim and sets typ to JWT and alg to HS256. It signs with the
     * bytes of JWT_SIGNING_KEY in the platform default charset and returns the compact
     * header.payload.signature string.
     */
    public static String wrap(@NonNull String value) {
        return Jwts.builder()
                .setHeaderParam(HEADER_TYP, HEADER_TYP_VALUE)
                .setHeaderParam(HEADER_ALG, HEADER_ALG_VALUE)
                .claim(CLAIM_ACCOUNT_ID, value)
                .signWith(JWT_SIGNATURE_ALGORITHM, JWT_SIGNING_KEY.getBytes())
                .compact();
    }
}
