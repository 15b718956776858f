/*
 * Shows a picker list of country calling codes. It lists every entry of NationalUtils.NATIONALS
 * with its name and a "+"-prefixed code. Tapping a row returns that code in the "data" extra and
 * finishes the hosting activity with RESULT_OK. The inner adapter reuses row views through a
 * tagged view holder.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.National;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.NationalUtils;

import java.util.List;

public class NationalFragment extends BaseTitleFragment implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    private List<National> nationals;
    private NationalAdapter adapter;

    public static NationalFragment newInstance() {
        return new NationalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_national;
    }

    @Override
    protected String getPageName() {
        return "NationalFragment";
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        listView = (ListView) root.findViewById(R.id.lv_national);
        listView.setOnItemClickListener(this);
        // The fragment and the adapter share this list, so the click position indexes the same
        // entry that the row shows.
        nationals = NationalUtils.NATIONALS;
        adapter = new NationalAdapter(nationals);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsHelper.onEvent(getActivity(), "Country_Select");
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.select_national, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent data = new Intent();
        // The returned value gets the same "+" prefix as the row text; a code of 44, for example,
        // is returned as "+44".
        data.putExtra("data", "+" + nationals.get(position).getNationalCode());
        // The result goes to the activity, which then finishes, so the whole activity closes, not
        // just this fragment.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class NationalAdapter extends BaseAdapter {

        private List<National> nationals;
        private LayoutInflater inflater;

        public NationalAdapter(List<National> nationals) {
            this.nationals = nationals;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // A null list shows no rows, rather than failing on the count.
            return nationals == null ? 0 : nationals.size();
        }

        @Override
        public Object getItem(int position) {
            return nationals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup root) {
            ViewHolder holder;
            // A row is inflated only when there is no view to recycle; a recycled view brings its
            // holder back through the tag set in createItemView.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = createItemView(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItemView(holder, position);
            return convertView;
        }

        private View createItemView(ViewHolder holder) {
            // Inflated without a parent, then tagged with its holder so that getView can reuse
            // both.
            View convertView = inflater.inflate(R.layout.view_national_item,
                    null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_natinal_name);
            holder.codeView = (TextView) convertView
                    .findViewById(R.id.tv_natinal_code);
            convertView.setTag(holder);
            return convertView;
        }

        private void bindItemView(ViewHolder holder, int position) {
            National national = nationals.get(position);
            holder.nameView
                    .setText(national.getNationalName());
            // The code shows the same "+" prefix that onItemClick returns.
            holder.codeView.setText("+" + national.getNationalCode());
        }

        private class ViewHolder {

            TextView nameView;
            TextView codeView;
        }

    }
}
