package com.syrora.iringtonex.model;

import java.io.Serializable;

/**
 * A ringtone: its position, title, sound and icon resource ids, plus the Track that styles its row.
 * No field is checked or clamped.
 */
public class Ringtone implements Serializable
{
    private int position;
    private int titleResId;
    private int resId;
    public int iconResId;
    public Track playState;

    public Ringtone()
    {
        this.position   = 0;
        this.iconResId  = 0;
        this.titleResId = 0;
        this.resId      = 0;
        this.playState  = new Track();
    }

    /**
     * Arguments come as position, titleResId, resId, iconResId, which differs from the order of the
     * assignments below.
     */
    public Ringtone(int position, int titleResId, int resId, int iconResId,Track playState)
    {
        this.position   = position;
        this.iconResId  = iconResId;
        this.titleResId = titleResId;
        this.resId      = resId;
        this.playState  = playState;
    }

    public int getResId()
    {
        return resId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getPosition() {
        return position;
    }

    public Track getPlayState()
    {
        return playState;
    }
}
