/*
 * Declares an empty class with no fields or methods.
 */
package com.jaltetix.fragment.settings;

public class FacebookCallback {
}
