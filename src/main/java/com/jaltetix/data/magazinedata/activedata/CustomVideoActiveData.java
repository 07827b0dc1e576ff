/*
 * A custom-hosted video element from XML, tagged with activeDataType 10. Its url child is parsed
 * into an ActiveDataUrl, and its thumbnail path is built by passing that URL's UID with the video
 * thumbnail pattern to the parser. Its parcel form is the base fields followed by the nested
 * ActiveDataUrl.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.constants.Paths;
import com.jaltetix.qozix.tileview.active.ActiveThumbnailPatternParserDefault;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "video", required = false)
@Root(strict = false)
public class CustomVideoActiveData extends VideoActiveData implements Parcelable {

    CustomVideoActiveData() {

        activeDataType = 10;
        activeThumbnailPatternParser = new ActiveThumbnailPatternParserDefault();
    }

    CustomVideoActiveData(Parcel in) {

        // super(in) reads the base fields first, so the url read that follows lines up with the
        // order in writeToParcel.
        super(in);
        activeDataType = 10;
        // The parser is not part of the parcel, so it is created here just as in the no-argument
        // constructor.
        activeThumbnailPatternParser = new ActiveThumbnailPatternParserDefault();
        readFromParcel(in);
    }

    public ActiveDataUrl getActiveDataUrl() {

        return activeDataUrl;
    }

    public void setActiveDataUrl(ActiveDataUrl activeDataUrl) {

        this.activeDataUrl = activeDataUrl;
    }

    @Element(name = "url", required = false)
    private ActiveDataUrl activeDataUrl;

    private ActiveThumbnailPatternParserDefault activeThumbnailPatternParser;

    public String getPath() {

        String UID, videoThumbnailPlaceholder;

        videoThumbnailPlaceholder = Paths.BASE_PATH_VIDEO_THUMBNAIL;
        // activeDataUrl must be non-null here. It stays null when the XML had no url child and
        // setActiveDataUrl was not called.
        UID = activeDataUrl.getUID();
        videoThumbnailPlaceholder = activeThumbnailPatternParser.parse(videoThumbnailPlaceholder, UID);

        return videoThumbnailPlaceholder;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public CustomVideoActiveData createFromParcel(Parcel parcel) {

            return new CustomVideoActiveData(parcel);
        }

        @Override
        public CustomVideoActiveData[] newArray(int i) {

            return new CustomVideoActiveData[i];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The fields inherited from ActiveDataParent first, then activeDataUrl.
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(activeDataUrl, i);
    }

    private void readFromParcel(Parcel in) {

        // The class loader lets readParcelable find ActiveDataUrl's CREATOR. A null written by
        // writeParcelable reads back as null.
        activeDataUrl = in.readParcelable(ActiveDataUrl.class.getClassLoader());
    }
}
