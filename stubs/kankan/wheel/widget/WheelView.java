/*
 * Shows the adapter's items as stacked child views and moves the current item one whole step each
 * time a drag passes an item's height, with no fling or scroll animation, unlike the kankan wheel,
 * which scrolls smoothly and flings.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the kankan wheel picker (not served here): shows the adapter's items around the
 * current one, which stands in the middle; dragging up or down moves the current item, wrapping
 * around when the wheel is cyclic.
 */
public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 1;
    private boolean cyclic;
    private int currentItem;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    /** Adds a listener told of each change of the current item. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0)
            return;
        index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
        if (index == currentItem)
            return;
        int oldValue = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : changingListeners)
            listener.onChanged(this, oldValue, index);
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null)
            return;
        int count = adapter.getItemsCount();
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            int index = cyclic ? Math.floorMod(i, count) : i;
            if (index >= 0 && index < count) {
                View item = adapter.getItem(index, null, this);
                item.setAlpha(i == currentItem ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int itemHeight = Math.max(1, getHeight() / visibleItems);
            int steps = (int) ((lastY - event.getY()) / itemHeight);
            if (steps != 0) {
                lastY -= steps * itemHeight;
                setCurrentItem(currentItem + steps);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
