/*
 * Holds the six views of one list row so they are looked up once and then reached through getters.
 * The constructor's parameter order (icon, badge, container, title, subtitle, footer) differs from
 * the field order. Several getters are named after roles rather than fields: getMoreOptions
 * returns badge, getMusicLayout container, getNowPlaying subtitle and getPlayingIndicator footer.
 */
package com.syrora.iringtonex.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RowHolder
{
    ImageView        icon;
    ImageView        badge;
    TextView         title;
    TextView         subtitle;
    LinearLayout     footer;
    RelativeLayout   container;

    public RowHolder(ImageView icon, ImageView badge, RelativeLayout container, TextView title, TextView subtitle, LinearLayout footer)
    {
        this.icon      = icon;
        this.badge     = badge;
        this.container = container;
        this.title     = title;
        this.subtitle  = subtitle;
        this.footer    = footer;
    }

    public ImageView getIcon()
    {
        return icon;
    }

    public ImageView getMoreOptions()
    {
        return badge;
    }

    public RelativeLayout getMusicLayout()
    {
        return container;
    }

    public TextView getTitle()
    {
        return title;
    }

    public TextView getNowPlaying()
    {
        return subtitle;
    }

    public LinearLayout getPlayingIndicator()
    {
        return footer;
    }
}
