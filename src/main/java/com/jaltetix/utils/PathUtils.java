/*
 * Builds URL patterns for page images and tiles: base URL, page position, a per-layer suffix and
 * the file type. The lastModified value goes last as the query string, so a new timestamp gives a
 * new URL. %X% and %Y% stay literal for the caller to replace for each tile.
 */
package com.jaltetix.utils;

public class PathUtils {

	public static String getTilePattern(String baseUrl, int position, String l1Type, long lastModified) {
		StringBuilder tilePattern = new StringBuilder(baseUrl);
		// With base "p/", position 3, type "png" and time 42, this gives "p/3_2-%X%-%Y%.png?42".
		tilePattern.append(position + "_2-%X%-%Y%." + l1Type + "?" + lastModified);
		return tilePattern.toString();
	}

	public static String getSinglePageZoomLayerTilePattern(String baseUrl, int position, String l1Type, long lastModified) {
		StringBuilder tilePattern = new StringBuilder(baseUrl);
		tilePattern.append(position + "_2n-%X%-%Y%." + l1Type + "?" + lastModified);
		return tilePattern.toString();
	}

	public static String getPagePattern(String baseUrl, int position, String l2Type, long lastModified) {
		StringBuilder pagePattern = new StringBuilder(baseUrl);
		// With base "p/", position 3, type "jpg" and time 42, this gives "p/3_1.jpg?42".
		pagePattern.append(position + "_1." + l2Type + "?" + lastModified);
		return pagePattern.toString();
	}

	public static String getSinglePageFirsLayerTilePattern(String baseUrl, int position, String l1Type, long lastModified) {
		StringBuilder tilePattern = new StringBuilder(baseUrl);
		// This layer keeps only the %Y% placeholder, so its tiles are indexed along one axis.
		tilePattern.append(position + "_1-%Y%." + l1Type + "?" + lastModified);
		return tilePattern.toString();
	}
}
