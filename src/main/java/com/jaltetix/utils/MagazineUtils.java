/*
 * Stateless helpers for magazine issues: turning a preview range string into page positions,
 * comparing a volume label's number with 147, and deciding whether an issue still needs buying or
 * subscribing. Other helpers scale a page size to a view and find an issue in a list by id. Each
 * works only on its arguments.
 */
package com.jaltetix.utils;

import android.text.TextUtils;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MagazineUtils {

    /**
     * For "3-5" the limits are 3 and 5, giving [0, 2, 3, 4]: cover position 0 followed by the
     * zero-based range. A single number such as "4" leaves the upper limit at 0, giving a count of
     * -3 and only [0]. Null or empty input returns null, and more than two parts throw
     * ArrayIndexOutOfBoundsException.
     */
    public static List<Integer> getPreviewPagePositions(String strPreviewPages) {
        List<Integer> previewPagePositions = null;
        if (!TextUtils.isEmpty(strPreviewPages)) {
            int[] pagesLimits = new int[2];
            int i;
            String[] pagesStrLimits = strPreviewPages.split("-");
            for (i = 0; i < pagesStrLimits.length; i++) {
                pagesLimits[i] = Integer.parseInt(pagesStrLimits[i]);
            }
            int previewPageCount = pagesLimits[1] - pagesLimits[0] + 1;
            previewPagePositions = new ArrayList<>();
            previewPagePositions.add(0); //cover page
            for (i = 0; i < previewPageCount; i++) {
                previewPagePositions.add(pagesLimits[0] - 1 + i); // minus one - because we start preview positions from the zero page and not from the first
            }
        }
        return previewPagePositions;
    }

    /**
     * Takes the second space-separated word, and if that word has a dash, the part after the dash,
     * so "Vol 120-150" gives 150. The result is true only when that number exceeds 147. Input
     * without a space gives false, and a non-numeric part throws NumberFormatException.
     */
    public static boolean isHuffingtonNewIssues(String volume) {
        String strNumber = "";
        if (volume.contains(" ")) {
            String[] volumeArray = volume.split(" ");
            if (volumeArray.length > 1) {
                strNumber = volumeArray[1];
                if (strNumber.contains("-")) {
                    String[] numberArray = strNumber.split("-");
                    if (numberArray.length > 1) {
                        strNumber = numberArray[1];
                    }
                }
            }
            if (!strNumber.equals("")) {
                if (Integer.parseInt(strNumber) > 147) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the price is not exactly 0.0 and either the set is null or the id is not in it.
     * Free issues give false, and a null issue gives true.
     */
    public static boolean isIssuePayable(Magazine issue, Set<String> boughtMagazineIds) {
        if (issue != null) {
            String magazineId = issue.getId();
            boolean isFree = ((issue.getInAppPrice() == 0.0d)) ? true : false;
            return (((!isFree && boughtMagazineIds != null) && !boughtMagazineIds.contains(magazineId)) ||
                    (!isFree && boughtMagazineIds == null));
        }
        return true;
    }

    /**
     * Same rule as isIssuePayable, but checks the issue's set id against the subscribed set ids.
     */
    public static boolean isMagazineSubscribable(Magazine issue, Set<String> subscribeSetIds) {
        if (issue != null) {
            String magazineSetId = issue.getSetID();
            boolean isFree = ((issue.getInAppPrice() == 0.0d)) ? true : false;
            return (((!isFree && subscribeSetIds != null) && !subscribeSetIds.contains(magazineSetId)) ||
                    (!isFree && subscribeSetIds == null));
        }
        return true;
    }

    /**
     * Scales the magazine uniformly by either the width factor or the height factor. Example: a
     * 1000x1000 view and a 500x1000 magazine give a width factor of 2 and a height factor of 1.
     * With isAlignSmall true the ratio is 0.5, so the height factor keeps the size at 500x1000.
     * With isAlignSmall false the ratio is 2, so the width factor gives 1000x2000.
     */
    public static MagazineSize getMagazineOptimalSize(int viewWidth, int viewHeight, int magazineWidth, int magazineHeight,
                                                      boolean isAlignSmall) {
        double heightRatio = (float) viewHeight / magazineHeight;
        double widthRatio = (float) viewWidth / magazineWidth;
        double ratio = (isAlignSmall) ? heightRatio / widthRatio : widthRatio / heightRatio;
        //calc ratio
        int width;
        int height;
        if (ratio > 1.0f) {
            float ratioW = (float) viewWidth / magazineWidth;
            // A zero factor, which comes from a zero view size, is replaced by 1 and keeps the
            // magazine's own size.
            if (ratioW == 0.0f) ratioW = 1.0f;
            width = (int) (magazineWidth * ratioW);
            height = (int) (magazineHeight * ratioW);
        } else {
            float ratioH = (float) viewHeight / magazineHeight;
            if (ratioH == 0.0f) ratioH = 1.0f;
            width = (int) (magazineWidth * ratioH);
            height = (int) (magazineHeight * ratioH);
        }
        return MagazineSize.getInstance(width, height);
    }

    /**
     * Compares ids, then indexOf returns the first position of an element equal to the matched
     * one. Returns -1 when no id matches; magazine and its id must be non-null.
     */
    public static int findIndexByMagazineId(List<Magazine> magazines, Magazine magazine) {
        int index = -1;
        String magazineId = magazine.getId();
        for (Magazine m : magazines) {
            if (magazineId.equals(m.getId())) {
                index = magazines.indexOf(m);
                break;
            }
        }
        return index;
    }
}
