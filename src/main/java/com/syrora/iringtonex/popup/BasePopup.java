/*
 * Wraps a PopupWindow. The constructor creates it and installs a touch interceptor, setContentView
 * stores and installs the view, and show configures size, background and touch handling.
 * Subclasses must call setContentView before show. They can hook onShow, which runs before that
 * configuration.
 */
package com.syrora.iringtonex.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup
{
    protected View           contentView;
    protected Drawable       background = null;
    protected Context        context;
    protected PopupWindow    popupWindow;
    protected WindowManager  windowManager;

    @SuppressLint("WrongConstant")
    public BasePopup(Context context)
    {
        this.context        = context;
        this.popupWindow    = new PopupWindow(context);
        this.popupWindow.setTouchInterceptor(new OutsideTouchListener());
        this.windowManager  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onShow() { }

    public void setContentView(View contentView)
    {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    protected void show()
    {
        // show depends on setContentView having run first; without a view it fails here rather
        // than showing an empty window.
        if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");

        onShow();

        // With no background set, an empty BitmapDrawable is used.
        if (background == null)
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

        else
            popupWindow.setBackgroundDrawable(background);

        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    protected void onDismiss() { }

    class OutsideTouchListener implements OnTouchListener
    {
        public boolean onTouch(View view, MotionEvent event)
        {
            // A touch outside the popup closes it and is consumed. Every other event is returned
            // unhandled so the content view receives it.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
            {
                popupWindow.dismiss();
                return true;
            }

            return false;
        }
    }
}
