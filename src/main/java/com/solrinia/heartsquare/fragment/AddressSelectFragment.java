/*
 * Backs a region picker that works one level at a time. loadData asks the server for the children
 * of the current item, or for the top level when there is none, and wraps them as indexable items
 * for the base selection fragment. When the selection is finished, putSelection writes one region
 * name per chosen level into the result Intent.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.IndexableItem;
import com.solrinia.heartsquare.entity.Region;
import com.solrinia.heartsquare.util.EntityUtils;

import java.util.List;

public class AddressSelectFragment extends IndexableSelectFragment<Region> {
    /**
     * Result extra keys by selection depth: index 0 is the province, 1 the city and 2 the county,
     * so putSelection accepts at most three levels.
     */
    public static final String[] levelKeys = {"province", "city", "county"};

    @Override
    protected String getPageName() {
        return "AddressSelectFragment";
    }

    public static AddressSelectFragment newInstance() {
        return new AddressSelectFragment();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.select_address_title, -1);
        setLeftItem(R.drawable.back, null, 0);
    }

    @Override
    public IndexedValue<List<IndexableItem<Region>>> loadData() {
        TypeToken<List<Region>> typeToken = new TypeToken<List<Region>>(){};

        // A null id asks for the top level; otherwise the current item's region id asks for its
        // children.
        IndexedValue<List<Region>> regionResponse = ApiRequests.getRegions(getCurrentItem() != null ? getCurrentItem().getData().getId() : null)
                .execute(typeToken.getType());
        // The status is copied even on failure with a null list, so a 500 reaches the caller as
        // (500, null); only a 200 gets a list.
        IndexedValue<List<IndexableItem<Region>>> value = new IndexedValue<>(regionResponse.getIndex(), null);
        if (regionResponse.getIndex() == 200) {
            List<IndexableItem<Region>> data = EntityUtils.buildIndexedList(regionResponse.getValue());
            value.update(200, data);
        }

        return value;
    }

    @Override
    protected void bindItemText(TextView tv, IndexableItem<Region> item) {
        // Type 0 items carry a region and show its name; every other type shows the item's own
        // text.
        if (item.getType() == 0) {
            tv.setText(item.getData().getName());
        } else {
            tv.setText(item.getText());
        }
    }

    @Override
    protected void putSelection(Intent data, List<IndexableItem<Region>> selection) {
        for (int i = 0; i < selection.size(); i++) {
            String name = selection.get(i).getData().getName();
            data.putExtra(levelKeys[i], name);
        }
    }

    @Override
    protected String getItemName(IndexableItem<Region> item) {
        return item.getData().getName();
    }
}
