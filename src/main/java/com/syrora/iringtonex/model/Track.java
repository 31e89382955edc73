package com.syrora.iringtonex.model;

import com.syrora.iringtonex.R;

/**
 * Stores resource ids, not resolved values, so textColor must be resolved from its color id before
 * use.
 */
public class Track
{
    int iconRes;
    int padding;
    int textColor;

    /**
     * Defaults to the empty icon, no padding and the not-playing text color.
     */
    public Track()
    {
        this.iconRes = R.drawable.ic_empty;
        this.padding = 0;
        this.textColor = R.color.music_not_playing_text;
    }

    public int getIconRes()
    {
        return iconRes;
    }

    public void setIconRes(int id)
    {
        this.iconRes = id;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
