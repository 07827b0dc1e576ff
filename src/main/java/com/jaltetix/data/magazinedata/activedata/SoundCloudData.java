/*
 * A SoundCloud element from XML. mStreamUrl has no XML annotation, so parsing leaves it null until
 * setStreamUrl is called.
 */
package com.jaltetix.data.magazinedata.activedata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "sound_cloud", required = false)
@Root(strict = false)
public class SoundCloudData extends ActiveDataParent {

    private String mStreamUrl = null;

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void setStreamUrl(String mStreamUrl) {
        this.mStreamUrl = mStreamUrl;
    }
}
