/*
 * A bottom-anchored, screen-wide list dialog whose rows are string resource ids. Tapping a row
 * dismisses the dialog and reports the position, the resource id and an owner object to an
 * OnOptionSelectedListener. The title stays hidden until a non-empty title is set. The last row
 * always gets a grey style, while the others follow a light or dark theme. setOptions and setTitle
 * use views created in onContentViewCreated, so they must be called after it.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

import java.util.List;

public class SortImagePopup extends BaseDialog implements AdapterView.OnItemClickListener{

    /**
     * Holds string resource ids, and the same list object is handed to the adapter. It stays null
     * until setOptions is called.
     */
    private List<Integer> options;

    private OnOptionSelectedListener selectListener;

    private TextView titleView;
    private ListView listView;
    private OptionAdapter adapter;
    private boolean darkTheme;

    public SortImagePopup(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.AnimBottom;
    }

    @Override
    protected int[] getWindowSize() {
        return new int[]{ContextUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        listView = (ListView) contentView.findViewById(R.id.lv_sort_image_popup);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        adapter = new OptionAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // These padding values are raw pixels, not dp.
        contentView.setPadding(20, 20, 20, 20);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener dataListener) {
        selectListener = dataListener;
    }

    /**
     * The flag is read in getView, so it takes effect only when rows are next drawn, for example
     * after setOptions re-sets the adapter.
     */
    public void setDarkTheme(boolean dark) {
        darkTheme = dark;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (null == title || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setOptions(List<Integer> options) {
        this.options = options;
        adapter.setOptions(this.options);
        // Setting the adapter again makes the ListView rebuild its rows from the new list.
        listView.setAdapter(adapter);
    }

    /**
     * This is the sender passed to the listener, and subclasses can override it to report another
     * object.
     */
    protected Object getOwner() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first. With no listener or no options, a tap only closes it. The
        // position indexes options directly, so tapping the second row passes 1 and
        // options.get(1).
        dismiss();
        if (null != selectListener && null != options) {
            selectListener.onOptionSelected(position, options.get(position), getOwner());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_sort_image_popup;
    }

    class OptionAdapter extends BaseAdapter {

        private List<Integer> options = null;
        private LayoutInflater inflater = null;

        public OptionAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setOptions(List<Integer> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            if(null == options)
                return 0;
            else
                return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvOption;
            // Rows are recycled: on first inflation the TextView is stored as the row's tag, and
            // reused rows fetch it back from there.
            if(null == convertView) {
                convertView = inflater.inflate(R.layout.adapter_option_dialog, null);
                tvOption = (TextView)convertView.findViewById(R.id.tv_add_album);
                convertView.setTag(tvOption);
            }
            else
                tvOption = (TextView)convertView.getTag();
            // The Integer is unboxed, so this sets the text from a string resource id.
            tvOption.setText(options.get(position));

            // The last row always gets grey text on the option_white background, whatever the
            // theme. With a single option, that is the only row.
            if (position != getCount() - 1) {
                int resId = darkTheme ? R.color.clickable_white_black : R.color.clickable_black_white;
                tvOption.setTextColor(parent.getResources().getColorStateList(resId));

                resId = darkTheme ? R.drawable.option_red : R.drawable.option_normal;
                tvOption.setBackgroundResource(resId);
            }
            else {
                tvOption.setTextColor(parent.getResources().getColorStateList(R.color.clickable_grey));
                tvOption.setBackgroundResource(R.drawable.option_white);
            }

            return convertView;
        }
    }

    public interface OnOptionSelectedListener {
        /**
         * id is the string resource id of the chosen option.
         */
        public void onOptionSelected(int position, int id, Object sender);
    }
}
