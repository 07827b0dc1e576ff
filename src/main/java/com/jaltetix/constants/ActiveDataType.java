/*
 * Integer codes for kinds of interactive element, running from 0 to 15 with no gaps or repeats:
 * hotspot variants take 0 to 9, media players 10 to 13, and page sound and gallery 14 and 15.
 */
package com.jaltetix.constants;

public class ActiveDataType {
    public static final int HOTSPOT = 0;
    public static final int HOTSPOT_WEB = 1;
    public static final int HOTSPOT_MOVE_TO_PAGE = 2;
    public static final int HOTSPOT_MAILTO = 3;
    public static final int HOTSPOT_POPUP_HTML = 4;
    public static final int HOTSPOT_POPUP_YOUTUBE = 5;
    public static final int HOTSPOT_POPUP_VIMEO = 6;
    public static final int HOTSPOT_POPUP_FLASH = 7;
    public static final int HOTSPOT_IMAGE = 8;
    public static final int HOTSPOT_SUBSCRIBE = 9;

    public static final int VIDEO = 10;
    public static final int VIMEO = 11;
    public static final int YOUTUBE = 12;
    /**
     * This 13 is not SoundPlayerTypeConst.SOUND_PLAYER, which is 2.
     */
    public static final int SOUND_PLAYER = 13;

    public static final int PAGE_SOUND = 14;
    public static final int GALLERY = 15;
}
