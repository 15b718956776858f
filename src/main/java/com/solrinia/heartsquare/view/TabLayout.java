/*
 * Builds a row of equal-width tabs from a title array and highlights one of them. The constructor
 * reads styling from the TabLayout attributes and creates the tabs when titles are given there;
 * setTabs can also be called directly. A shared click handler reads each tab's index from its tag,
 * tells the listener and then selects the tab, while setItemSelected moves the highlight without
 * telling anyone. TabHolder reads the styling fields when a tab is created, so they must be set
 * before setTabs.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

public class TabLayout extends LinearLayout {

    private TabHolder[] tabHolders;

    private Drawable selectedBackground;

    /**
     * -1 until tabs exist. It can hold an index with no tab, and then no tab is highlighted.
     */
    private int selectedIndex = -1;

    private int textSize;

    private int padding;

    private ColorStateList normalTextColor;

    private ColorStateList selectedTextColor;

    private Drawable selectedLineDrawable;

    private CharSequence[] tabTitles;

    private TabClickListener tabClickListener;

    private Context context;

    private View.OnClickListener tabClick;

    private boolean showVerticalLine;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Clicking the tab that is already selected does nothing; otherwise the listener gets the
        // new index before the highlight moves.
        this.tabClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                if (index != selectedIndex) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                    setItemSelected(index);
                }
            }
        };

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        try {
            if (typedArray.hasValue(1)) {
                selectedBackground = typedArray.getDrawable(1);
            }
            if (typedArray.hasValue(2)) {
                selectedLineDrawable = typedArray.getDrawable(2);
            }
            if (typedArray.hasValue(3)) {
                // Pixel size; stays 0 when absent, which keeps the layout's own text size.
                textSize = typedArray.getDimensionPixelSize(3, 0);
            }
            if (typedArray.hasValue(7)) {
                padding = typedArray.getDimensionPixelSize(7, 0);
            }
            if (typedArray.hasValue(0)) {
                tabTitles = typedArray.getTextArray(0);
            }
            if (typedArray.hasValue(4)) {
                normalTextColor = typedArray.getColorStateList(4);
            }
            if (typedArray.hasValue(5)) {
                showVerticalLine = typedArray.getBoolean(5, false);
            }
            // Without a selected color, selected tabs use the normal colors.
            if (typedArray.hasValue(6)) {
                selectedTextColor = typedArray.getColorStateList(6);
            } else {
                selectedTextColor = normalTextColor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        typedArray.recycle();
        // setTabs already selects tab 0, so this call repeats that selection.
        if (tabTitles != null) {
            setTabs(tabTitles);
            setItemSelected(0);
        }


    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTabs(CharSequence[] tabs) {
        int size = tabs.length;
        this.tabHolders = new TabHolder[size];
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0, last = size - 1; i < size; i++) {
            View view = inflater.inflate(R.layout.tab_item_layout, null);
            view.setTag(i);
            view.setOnClickListener(tabClick);
            this.tabHolders[i] = new TabHolder(view, tabs[i]);
            LinearLayout.LayoutParams tabParams = generateDefaultLayoutParams();
            tabParams.height = LayoutParams.MATCH_PARENT;
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabParams.width = 0;
            tabParams.weight = 1;
            addView(view, tabParams);
            boolean needVerticalLine = i != last && size > 1;
            ViewUtils.setVisibility(tabHolders[i].verticalLine, needVerticalLine ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(tabHolders[i].verticalLine, showVerticalLine ? View.VISIBLE : View.GONE);
        }
        // A single tab can't be clicked, so the listener never fires for it.
        if (size == 1) {
            this.tabHolders[0].root.setClickable(false);
        }
        setItemSelected(0);
    }

    public void setItemSelected(int position) {
        selectedIndex = position;
        // A position outside the tab range leaves every tab unhighlighted; e.g.
        // setItemSelected(-1) clears the highlight, and a later click on tab 0 then notifies the
        // listener because 0 differs from -1.
        for (int i = 0; i < tabHolders.length; i++) {
            tabHolders[i].setSelectedState(position == i);
        }
    }

    /**
     * Call only after setTabs, since it walks the existing holders. The value is in pixels and is
     * also kept for tabs created later.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        for (TabHolder tabHolder : tabHolders) {
            tabHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private class TabHolder {
        private TextView titleText;
        private View bottomLine;
        private View verticalLine;
        private View root;

        public TabHolder(View view, CharSequence title) {
            this.root = view;
            titleText = (TextView) view.findViewById(R.id.tv_tab);
            bottomLine = view.findViewById(R.id.v_bottom_line);
            verticalLine = view.findViewById(R.id.v_vertical_line);
            // The outer styling fields are read once here, when the tab is created.
            if (normalTextColor != null) {
                titleText.setTextColor(normalTextColor);
            }
            if (textSize > 0) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // Padding is added only above and below the title.
            titleText.setPadding(0, padding, 0, padding);
            titleText.setGravity(Gravity.CENTER);
            titleText.setText(title);
        }

        public void setSelectedState(boolean selected) {
            if (selected) {
                // Without a selected background the tab keeps its current one; without a line
                // drawable the bottom line is hidden.
                if (selectedBackground != null) {
                    this.root.setBackground(selectedBackground);
                }
                if (selectedLineDrawable != null) {
                    ViewUtils.setVisibility(bottomLine, View.VISIBLE);
                    bottomLine.setBackground(selectedLineDrawable);
                } else {
                    ViewUtils.setVisibility(bottomLine, View.GONE);
                }
                if (selectedTextColor != null) {
                    titleText.setTextColor(selectedTextColor);
                }
            } else {
                // Unselected tabs always lose their background, including one set by the tab item
                // layout.
                this.root.setBackground(null);
                ViewUtils.setVisibility(bottomLine, View.GONE);
                titleText.setTextColor(normalTextColor);
            }

        }
    }

    public interface TabClickListener {

        public void onTabClick(int position);
    }
}
