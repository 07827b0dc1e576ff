package com.jaltetix.constants;

/**
 * The %uid%, %trackId% and %clientId% tokens are placeholders. Any code that fills them in must
 * match the exact token text.
 */
public class Paths {

    public static String BASE = "https://www.publisher.example/Frontend/WebService/";
    /**
     * The other hosts the app talks to. Non-final like BASE, so a run can point them elsewhere.
     */
    public static String AUTH_BASE = "https://www.publisher.example/auth/";
    public static String PRIVACY_BASE = "https://www.publisher.example/en/";
    public static String SOUND_CLOUD_BASE = "https://api.soundcloud.com/";
    public static String VIMEO_BASE = "http://vimeo.com/api/v2/";
    public static String BASE_PATH_YOUTUBE_THUMBNAIL = "https://www.publisher.example/res_mag/youtube_thumbnails/%uid%.jpg";
    public static String BASE_PATH_VIMEO_THUMBNAIL = "http://i.vimeocdn.com/video/%uid%.jpg?mw=300";
    public static String SOUND_CLOUD_STREAM_PATH = "https://api.soundcloud.com/tracks/%trackId%/stream?client_id=%clientId%";
    /**
     * This is computed from BASE once, at class initialisation. Reassigning BASE later does not
     * change it; it is not final, so it can be set with BASE.
     */
    public static String PAGE_THUMBNAIL_LIST = BASE + "pageThumbnailList.php?mID=";
    public static String BASE_PATH_VIDEO_THUMBNAIL = "https://www.publisher.example/res_mag/youtube_thumbnails/dNoTvg0t52c.jpg";

    /**
     * Query-parameter fragments. Each one ends in "=" so that the value can be appended directly.
     */
    public static final String START = "start=";
    public static final String HEIGHT = "height=";
    public static final String NUM = "num=";
}
