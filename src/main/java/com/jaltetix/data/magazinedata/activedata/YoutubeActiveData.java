/*
 * A YouTube video element from XML, tagged with activeDataType 12, that builds its thumbnail path
 * from its link.
 */
package com.jaltetix.data.magazinedata.activedata;

import com.jaltetix.constants.Paths;
import com.jaltetix.qozix.tileview.active.ActiveThumbnailPatternParser;
import com.jaltetix.qozix.tileview.active.ActiveThumbnailPatternParserDefault;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "youtube", required = false)
@Root(strict = false)
public class YoutubeActiveData extends VideoActiveData {

    private ActiveThumbnailPatternParser activeThumbnailPatternParser;

    YoutubeActiveData() {

        activeDataType = 12;
        activeThumbnailPatternParser = new ActiveThumbnailPatternParserDefault();

    }

    public String getPath() {

        String youtubeThumbnail;

        // Unlike CustomVideoActiveData, which uses a URL object's UID, the value passed with the
        // YouTube thumbnail pattern is the inherited link as it stands.
        youtubeThumbnail = activeThumbnailPatternParser.parse(Paths.BASE_PATH_YOUTUBE_THUMBNAIL, getLink());

        return youtubeThumbnail;
    }
}
