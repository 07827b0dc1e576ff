/*
 * Maps the magazine-set reply with Simple XML. The root holds a Response element, and its list
 * holds magazine_set entries read into Mag. strict = false lets the reader skip elements these
 * classes do not declare. Mag is Parcelable: writeToParcel writes four strings, and the parcel
 * constructor reads them back in the same order.
 */
package com.jaltetix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply of GETMAGAZINESETLISTFORMOBILE: the magazine sets of a multi-set app.
 */
@Root(strict = false)
public class MagazineSetList {

    /**
     * Optional, so a reply without Response leaves this null, and getMagazineSetList then returns
     * null.
     */
    @Element(name = "Response", required = false)
    private Response response;

    /**
     * Null when the reply carries no sets.
     */
    public List<Response.Mag> getMagazineSetList() {
        return response != null ? response.mags : null;
    }

    @Root(strict = false)
    public static class Response {

        /**
         * Read from the reply but not exposed by any getter here.
         */
        @Element(name = "Status", required = false)
        private int status;

        /**
         * Each entry maps to Mag through its magazine_set root name.
         */
        @ElementList(name = "GETMAGAZINESETLISTFORMOBILE", required = false)
        private List<Mag> mags;

        @Root(name = "magazine_set", strict = false)
        public static class Mag implements Parcelable {

            /**
             * id, title, description and cover are each optional and stay null when their element
             * is missing.
             */
            @Element(name = "ID", required = false)
            private String id;

            @Element(name = "title", required = false)
            private String title;

            @Element(name = "description", required = false)
            private String description;

            @Element(name = "cover", required = false)
            private String cover;

            /**
             * Parcelable needs this static CREATOR to rebuild Mag objects and arrays from a
             * parcel.
             */
            public static final Creator<Mag> CREATOR = new Creator<Mag>() {
                @Override
                public Mag createFromParcel(Parcel in) {
                    return new Mag(in);
                }

                @Override
                public Mag[] newArray(int size) {
                    return new Mag[size];
                }
            };

            /**
             * The no-argument constructor Simple XML uses when it builds entries.
             */
            public Mag() {
            }

            /**
             * Reads the fields in the order writeToParcel writes them; null strings come back as
             * null.
             */
            Mag(Parcel in) {
                id = in.readString();
                title = in.readString();
                description = in.readString();
                cover = in.readString();
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getCover() {
                return cover;
            }

            @Override
            public int describeContents() {
                // 0 because the parcel carries only strings and no file descriptors.
                return 0;
            }

            // Order must match the parcel constructor.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(title);
                dest.writeString(description);
                dest.writeString(cover);
            }
        }
    }
}
