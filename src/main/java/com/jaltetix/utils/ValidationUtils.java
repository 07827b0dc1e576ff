/*
 * Checks user-entered strings: email shape, non-blank password, matching retyped password, and
 * whether text parses as a chosen numeric type. Blank means null or whitespace-only, as isEmpty
 * tests it.
 */
package com.jaltetix.utils;

import java.util.regex.Pattern;

public class ValidationUtils {
    private static final Pattern regexEmail = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}");
    private static final Pattern regexPassword = Pattern.compile("((?=.*[a-zA-Z]).{8,12})");
    private static String regexAmount = "[\\p{Digit}&&[123456789]]+";

    public static boolean isValidEmail(final String email) {
        return !isEmpty(email) && regexEmail.matcher(email).matches();
    }

    public static boolean isValidPassword(final String password) {
        return !isEmpty(password);
    }

    public static boolean isPasswordEqual(final String password, final String retypedPassword) {
        // Only the retyped value is tested for blankness; a null password with a non-blank retype
        // throws NullPointerException.
        return !isEmpty(retypedPassword) && (password.equals(retypedPassword));
    }

    public static boolean isEmpty(final String str) {
        return ((null == str) || (str.trim().length() == 0));
    }

    /**
     * A class outside the four listed types skips parsing and returns true; any parse failure,
     * including null input, is caught and gives false.
     */
    public static boolean isValidNumber(Class clazz, final String input) {
        boolean isValid = false;

        try {
            if (clazz == double.class || clazz == Double.class) {
                Double.parseDouble(input);
            } else if (clazz == int.class || clazz == Integer.class) {
                Integer.parseInt(input);
            } else if (clazz == float.class || clazz == Float.class) {
                Float.parseFloat(input);
            } else if (clazz == long.class || clazz == Long.class) {
                Long.parseLong(input);
            }
            isValid = true;
        } catch (Exception e) {
            // not a valid number of the requested type
        }
        return isValid;
    }
}
