// Stand-in for the spinner-wheel library's array adapter,
// antistatic.spinnerwheel.adapters.ArrayWheelAdapter: the items, and the layout (setItemResource)
// and text view id (setItemTextResource) each item is shown with.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** The view of one item: the item layout (or a plain text view) showing the item's text. */
    public View getItemView(int index, ViewGroup parent) {
        View view;
        TextView text;
        if (itemResource != 0) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        } else {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        text.setText(String.valueOf(items[index]));
        return view;
    }
}
