/*
 * Holds mutable, serializable display state for a row: a drawable resource id, a playing flag
 * stored as an int, and a color resource id. Defaults are set in the constructor.
 */
package com.syrora.iringtonex.model;

import com.syrora.iringtonex.R;

import java.io.Serializable;

public class Track implements Serializable
{
    /**
     * Read and written through getBackgroundResId and setBackgroundResId.
     */
    int iconRes;
    int playing;
    int textColor;

    /**
     * Defaults to the empty icon, not playing (0) and the not-playing text color.
     */
    public Track()
    {
        this.iconRes = R.drawable.ic_empty;
        this.playing = 0;
        this.textColor = R.color.music_not_playing_text;
    }

    public int getBackgroundResId()
    {
        return iconRes;
    }

    public void setBackgroundResId(int id)
    {
        this.iconRes = id;
    }

    public int getPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public int getTextColorResId() {
        return textColor;
    }

    public void setTextColorResId(int color) {
        this.textColor = color;
    }
}
