/*
 * Declares an empty class with no fields or methods.
 */
package com.jaltetix.dataparser;

public class CustomXmlFactory {

}
