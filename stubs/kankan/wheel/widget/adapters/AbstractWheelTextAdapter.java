package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replacement for the kankan wheel picker (not served here): the adapter that makes a wheel's
 * items from a layout holding a text view.
 */
public abstract class AbstractWheelTextAdapter {
    private final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    /** Sets the id of the text view in the item layout (0: the layout is the text view). */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return view;
    }

    /** The number of items. */
    public abstract int getItemsCount();

    /** The text of an item. */
    protected abstract CharSequence getItemText(int index);
}
