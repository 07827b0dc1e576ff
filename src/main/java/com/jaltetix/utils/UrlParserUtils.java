/*
 * Builds request URLs, either by appending query parameters to the thumbnail path or by
 * substituting %token% placeholders in a caller-supplied template.
 */
package com.jaltetix.utils;

import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.Paths;

public class UrlParserUtils {

	public static String thumbnailUrlParser(final String currentMagazineId, final int position, final long hostChangeKey){
		// Asks for a single thumbnail (num=1) starting at position; hostChangeKey is appended as a
		// bare trailing parameter.
		return Paths.PAGE_THUMBNAIL_LIST + currentMagazineId + "&height=" + JaltetixConsts.THUMBNAIL_LIST_ITEM_HEIGHT + "&start=" + position + "&num=1&" + hostChangeKey;
	}

    public static String topCategoryUrlParser(final String urlTemplate, final String topKey, final String type, final String size){
        // String.replace swaps every occurrence of each token, placeholders missing from the
        // template are skipped, and a null argument throws NullPointerException.
        return urlTemplate.replace("%top_key%", topKey).replace("%top_key%", topKey).
                replace("%type%", type).replace("%size%", size);
    }

    public static String subCategoryUrlParser(final String urlTemplate, final String topKey, final String subKey, final String type, final String size){
        return urlTemplate.replace("%top_key%", topKey).replace("%sub_key%", subKey).
                replace("%type%", type).replace("%size%", size);
    }
}
