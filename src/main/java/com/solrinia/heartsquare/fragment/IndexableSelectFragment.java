/*
 * Drives a drill-down picker over an indexed list. Each load indexed 200 that carries data becomes
 * the next level: the level counter rises, and the list is cached under that level and shown.
 * Tapping a non-header item appends it to the selection path, shows the path as text and calls
 * showLoading for the next level. A level that loads empty ends the picker and hands the path to
 * the subclass's putSelection as the result. Back pops one level from the cache, or closes the
 * page at the first level.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.IndexableItem;
import com.solrinia.heartsquare.listener.CountProvider;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.KoreanInitialMatcher;
import com.solrinia.heartsquare.view.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableSelectFragment<T> extends BaseTitleFragment implements DoctorDataSource<List<IndexableItem<T>>> {
    private TextView selectedRegionView;
    protected IndexableListView listView;
    protected IndexableSelectFragment<T>.IndexableAdapter adapter;
    protected List<IndexableItem<T>> finalItems;
    private IndexableItem<T> currentItem;
    /**
     * Number of levels shown so far, starting at 0; set to -1 once the selection has finished.
     */
    private int level;
    private List<IndexableItem<T>> selectionPath;
    /**
     * Loaded lists keyed by level number, so going back redisplays an earlier level without
     * reloading.
     */
    private SparseArray<List<IndexableItem<T>>> levelCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_select_layout;
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);

        selectedRegionView = (TextView) rootView.findViewById(R.id.tv_selected_region);
        listView = (IndexableListView) rootView.findViewById(R.id.lv_content);

    }

    protected IndexableItem<T> getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public boolean onLoadComplete(IndexedValue<List<IndexableItem<T>>> indexedValue) {
        boolean modified = true;
        // Only a value indexed 200 counts as a successful load; anything else returns false and
        // changes nothing.
        if (indexedValue.getIndex() == 200) {
            List<IndexableItem<T>> data = indexedValue.getValue();
            if (data != null && !data.isEmpty()) {
                level++;
                if (levelCache == null)
                    levelCache = new SparseArray<List<IndexableItem<T>>>();
                // With two items already chosen, this level's list is also kept as finalItems.
                if (isSelectionComplete())
                    finalItems = data;
                levelCache.put(level, data);
                // The adapter is made once and reused; setItems re-attaches it and scrolls to the
                // top for each level.
                if (adapter == null) {
                    adapter = new IndexableAdapter();
                }
                adapter.setItems(data);
            } else {
                // no deeper level: the selection is finished
                level = -1;
                // A null item is not terminal and pushSelection ignores it, so with level at -1
                // this goes straight to finishWithResult.
                onItemSelected((IndexableItem<T>) null);
            }
        } else {
            modified = false;
        }

        return modified;
    }

    protected boolean isSelectionComplete() {
        return selectionPath != null && selectionPath.size() == 2;
    }

    private void pushSelection(IndexableItem<T> item) {
        if (item != null) {
            currentItem = item;
            if (selectionPath == null)
                selectionPath = new ArrayList<IndexableItem<T>>();
            selectionPath.add(item);
            showSelectedText(selectionPath);
        }
    }

    protected void showSelectedText(List<IndexableItem<T>> items) {
        if (items != null && !items.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (IndexableItem<T> item : items) {
                sb.append(getItemName(item));
            }
            ViewUtils.setVisibility(selectedRegionView, View.VISIBLE);
            selectedRegionView.setText(sb.toString());
        } else {
            ViewUtils.setVisibility(selectedRegionView, View.GONE);
        }
    }

    /**
     * Header items (type 1) are ignored. Any other item is recorded, then either the next level is
     * requested or, once the selection has ended, the result is returned.
     */
    protected void onItemSelected(IndexableItem<T> item) {
        if (!isTerminalItem(item)) {
            pushSelection(item);
            if (level != -1) {
                showLoading();
            } else {
                finishWithResult();
            }
        }
    }

    protected boolean isTerminalItem(IndexableItem<T> item) {
        return item != null && item.getType() == 1;
    }

    protected void finishWithResult() {
        Intent data = new Intent();
        putSelection(data, selectionPath);
        setResultAndClose(data);
    }

    protected abstract String getItemName(IndexableItem<T> item);

    protected abstract void putSelection(Intent data, List<IndexableItem<T>> selectionPath);

    /**
     * Example: on level 2 with one item chosen, back drops to level 1, removes that item and
     * redisplays the cached first list; on level 1 it drops to 0 and closes. After the selection
     * has finished (-1) it returns false, leaving back handling to the caller.
     */
    private boolean goBack() {
        boolean levelChanged = false;
        if (level == -1) {
            levelChanged = false;
        } else {
            level--;
            if (level <= 0) {
                closeSelf();
                levelChanged = true;
            } else {
                if (selectionPath != null)
                    selectionPath.remove(selectionPath.size() - 1);
                List<IndexableItem<T>> data = levelCache.get(level);
                adapter.setItems(data);
                showSelectedText(selectionPath);
                levelChanged = true;
            }
        }

        return levelChanged;
    }

    @Override
    public boolean onBackPressed() {
        return goBack();
    }

    /**
     * Sum of the title bar, the status bar and two divider heights.
     */
    protected int getTitleBarTotalHeight() {
        return getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                + CommonUtils.getStatusBarHeight(getActivity())
                + getResources().getDimensionPixelSize(R.dimen.divider_height) * 2;
    }

    /**
     * Adds 40dp for the selected-path text while it is visible.
     */
    protected int getHeaderHeight() {
        return (selectedRegionView.getVisibility() == View.GONE ? 0 : ContextUtils.dpToPx(40))
                + getTitleBarTotalHeight();
    }

    protected void closeSelf() {
        delegate.popFragment();
    }

    protected void setResultAndClose(Intent data) {
        setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    protected abstract void bindItemText(TextView nameView, IndexableItem<T> item);

    /**
     * Serves the current level's items, treating type 1 as pinned section headers, and maps the A
     * to Z fast-scroll letters to header rows.
     */
    class IndexableAdapter extends BaseAdapter implements SectionIndexer, CountProvider {
        private String[] sectionLetters;
        private List<IndexableItem<T>> items;
        /**
         * Taken from the activity when the adapter is built, so the fragment must be attached by
         * then.
         */
        private LayoutInflater inflater = getActivity().getLayoutInflater();

        public IndexableAdapter() {
            buildSectionLetters();
        }

        private void buildSectionLetters() {
            // Builds 26 one-letter sections, A through Z.
            int count = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            sectionLetters = new String[count];
            for (int i = 0; i < count; i++) {
                sectionLetters[i] = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
            }
        }

        public void setItems(List<IndexableItem<T>> items) {
            this.items = items;
            listView.setAdapter(adapter);
            listView.setSelection(0);
            listView.setFastScrollEnabled(true);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public IndexableItem<T> getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Item types double as view types, so they must be 0 or 1 to fit the two reported by
         * getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            IndexableItem<?> item = getItemAt(position);
            return item.getType();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                // Header rows and ordinary rows inflate different layouts; recycled views come
                // from the same type, so the layout matches.
                int layoutId = type == 1 ? R.layout.adapter_pinned_section : R.layout.adapter_indexable_item;
                convertView = inflater.inflate(layoutId, null);
            }
            // Both layouts must contain tv_name; the holder is cached in the view's tag.
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }

            final IndexableItem<T> item = getItemAt(position);
            bindItemText(holder.nameView, item);
            // The listener is replaced on every bind, so a recycled row selects its current item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onItemSelected(item);
                }
            });

            return convertView;
        }

        @Override
        public int getHeaderHeight() {
            return IndexableSelectFragment.this.getHeaderHeight();
        }

        class ViewHolder {
            TextView nameView;
        }

        /**
         * Example: asking for C with no C header but a B header returns the B header's row; with
         * no match down to A the result is 0.
         */
        @Override
        public int getPositionForSection(int section) {
            // fall back to earlier letters until one has a section header
            for (int index = section; index >= 0; index--) {
                for (int i = 0; i < getCount(); i++) {
                    if (getItemAt(i).getType() == 1
                            && KoreanInitialMatcher.matchesInitials(String.valueOf(getItemAt(i).getText().charAt(0)),
                            String.valueOf(sectionLetters[index]))) {
                        return i;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return sectionLetters;
        }

    }

}
