package com.jaltetix.data.magazinedata.activedata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps the "sound_player" entry: a sound file of the issue, with artist and title when the server
 * knows them (the player reads them from the file otherwise).
 */
@Element(name = "sound_player", required = false)
@Root(strict = false)
public class SoundData extends ActiveDataParent {

    @Element(name = "url", required = false)
    private ActiveDataUrl activeDataUrl;

    @Element(name = "artist", required = false)
    private String mArtist;

    @Element(name = "title", required = false)
    private String mTitle;

    SoundData() {

    }

    public ActiveDataUrl getActiveDataUrl() {

        return activeDataUrl;
    }

    public String getmArtist() {

        return mArtist;
    }

    public void setmArtist(String mArtist) {

        this.mArtist = mArtist;
    }

    public String getmTitle() {

        return mTitle;
    }

    public void setmTitle(String mTitle) {

        this.mTitle = mTitle;
    }
}
