/*
 * Holds the id, optional title and optional icon of one ActionMenu entry. ActionMenu hides the
 * icon or title view when either is null.
 */
package com.syrora.iringtonex.popup;

import android.graphics.drawable.Drawable;

public class ActionMenuItem
{
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private int id = -1;
    private String title;
    private Drawable icon;
    /**
     * No setter exists here, so it keeps its default of false, and ActionMenu dismisses after each
     * click.
     */
    private boolean selected;

    public ActionMenuItem()
    {
        this(-1, null, null);
    }

    public ActionMenuItem(int actionId, String title, Drawable icon)
    {
        this.title  = title;
        this.icon = icon;
        this.id     = actionId;
    }

    public String getTitle()
    {
        return title;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public int getId()
    {
        return id;
    }

    public boolean isSelected()
    {
        return selected;
    }
}
