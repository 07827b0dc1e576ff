/*
 * Describes where a media file sits on a server and builds its full path. The path is the server
 * URL, then a category folder looked up from the file type, then two three-character folders cut
 * from the UID, then the UID with the type as extension. A static table maps upper-case types to
 * categories, and the object is parceled as four strings.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.simpleframework.xml.Element;

public class ActiveDataUrl implements Parcelable {

    /**
     * Keys are case-sensitive upper-case types, so a type that is not listed, such as lowercase
     * png, looks up as null.
     */
    private static HashMap<String, String> convertedfileType;

    static {

        convertedfileType = new HashMap<>();
        convertedfileType.put("SWF", "flash");
        convertedfileType.put("PNG", "image");
        convertedfileType.put("GIF", "image");
        convertedfileType.put("JPG", "image");
        convertedfileType.put("MP3", "sound");
        convertedfileType.put("FLV", "video");
        convertedfileType.put("MP4", "video");

    }

    @Element(name = "server_url", required = false)
    private String serverUrl;

    @Element(name = "file_type", required = false)
    private String fileType;

    @Element(name = "server_ID", required = false)
    private String serverId;

    @Element(name = "UID", required = false)
    private String UID;


    ActiveDataUrl() {

    }

    ActiveDataUrl(Parcel in) {

        readFromParcel(in);
    }

    public String getServerUrl() {

        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {

        this.serverUrl = serverUrl;
    }

    public String getFileType() {

        return fileType;
    }

    public void setFileType(String fileType) {

        this.fileType = fileType;
    }

    public String getServerId() {

        return serverId;
    }

    public void setServerId(String serverId) {

        this.serverId = serverId;
    }

    public String getUID() {

        return UID;
    }

    public void setUID(String UID) {

        this.UID = UID;
    }


    public String getPath() {

        String path;

        // fileType must be non-null here. An FLV type is changed to MP4 in the field itself, so
        // later calls, getFileType and the parcel all see MP4. The category stays video because
        // MP4 also maps to video.
        if(fileType.equals("FLV")) {

            fileType = "MP4";
        }

        // UID needs at least six characters or substring throws. For example, serverUrl S, type
        // PNG and UID abcdef99 give S followed by image/abc/def/abcdef99.PNG. serverUrl is joined
        // with no separator.
        path = this.serverUrl +
                getMappedFileType() + "/" +
                getUID().substring(0, 3) + "/" +
                getUID().substring(3, 6) + "/" +
                getUID() + "." + fileType;

        return path;
    }

    public String getMappedFileType() {

        return convertedfileType.get(getFileType());
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ActiveDataUrl createFromParcel(Parcel parcel) {

            return new ActiveDataUrl(parcel);
        }

        @Override
        public ActiveDataUrl[] newArray(int i) {

            return new ActiveDataUrl[i];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // This order must match readFromParcel.
        parcel.writeString(serverUrl);
        parcel.writeString(fileType);
        parcel.writeString(serverId);
        parcel.writeString(UID);
    }

    private void readFromParcel(Parcel in) {

        serverUrl = in.readString();
        fileType = in.readString();
        serverId = in.readString();
        UID = in.readString();
    }
}
