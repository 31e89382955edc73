package com.syrora.iringtonex.model;

import java.io.Serializable;

/**
 * A ringtone: its position, title, sound (end) and icon (max) resource ids, plus the Track that styles its row.
 * No field is checked or clamped.
 */
public class Ringtone implements Serializable
{
    private int current;
    private int start;
    private int end;
    public int max;
    public Track style;

    public Ringtone()
    {
        this.current = 0;
        this.max     = 0;
        this.start   = 0;
        this.end     = 0;
        this.style   = new Track();
    }

    /**
     * Arguments come as current, start, end, max, which differs from the order of the assignments
     * below.
     */
    public Ringtone(int current, int start, int end, int max,Track style)
    {
        this.current = current;
        this.max     = max;
        this.start   = start;
        this.end     = end;
        this.style   = style;
    }

    public int getResId()
    {
        return end;
    }

    public int getTitleResId() {
        return start;
    }

    public int getPosition() {
        return current;
    }

    public Track getPlayState()
    {
        return style;
    }
}
