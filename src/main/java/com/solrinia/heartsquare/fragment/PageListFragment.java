/*
 * Base fragment for a pull-to-refresh list that fills page by page from a subclass's
 * createPageTask. The first page goes through the DoctorDataSource hooks: onLoadStart schedules
 * the refresh spinner, loadData fetches getFirstPage() and cancels the spinner message, and
 * onLoadComplete applies the result. Later pages are fetched by loadPage on the short pool when
 * the adapter asks for more, and are posted back into the same onLoadComplete. Each accepted page
 * is merged into the one pageData object the adapter was built on. isLoading makes loadPage return
 * at once while a load is still running.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.list.PagingProvider;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.adapter.AdapterListener;
import com.solrinia.heartsquare.adapter.PageDataAdapter;
import com.solrinia.heartsquare.cache.EmptyViewHelper;
import com.solrinia.heartsquare.cache.EmptyViewHost;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.util.EntityUtils;

public abstract class PageListFragment<T> extends BaseTitleFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, DoctorDataSource<PageData<T>>,
		EmptyViewHost {

	protected PullToRefreshListView listView;

	protected BaseAdapter adapter;

	/**
	 * Null until the first successful load. After that it stays the same object, and later pages
	 * are merged into it rather than replacing it.
	 */
	protected PageData<T> pageData;

	protected boolean isLoading;
	/**
	 * Built in onInitView, so setFooterEnabled and getFooterHelper must not be called before the
	 * view is initialised.
	 */
	private EmptyViewHelper footerHelper;

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the fragment, and
	 * setRefreshing runs there.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted 200 ms after onLoadStart. loadData removes it again.
			if (msg.what == 1) {
				listView.setRefreshing();
			}
		}
	};

	@Override
	protected void onInitView(final View rootView) {
		super.onInitView(rootView);
		footerHelper = createFooterHelper();

		listView = (PullToRefreshListView) rootView
				.findViewById(getListViewId());
		// Pull gestures arrive in onRefresh, which only calls the base class's showLoading.
		listView.setOnRefreshListener(this);
	}

	protected EmptyViewHelper createFooterHelper() {
		return new EmptyViewHelper(getActivity(), getRootView(), this);
	}

	@Override
	public boolean isAppendEmpty() {
		return false;
	}

	@Override
	public boolean isEmptyViewEnabled() {
		return true;
	}
	
	
	public void setFooterEnabled(boolean enabled) {
		footerHelper.updateVisibility(enabled);
	}
	
	public EmptyViewHelper getFooterHelper() {
		return footerHelper;
	}

	protected int getFirstPage() {
		return 1;
	}

	protected int getListViewId() {
		return R.id.lv_content;
	}

	/**
	 * Null means PageDataAdapter gets no column widths; subclasses override this to supply them.
	 */
	protected int[] getColumnWidths() {
		return null;
	}

	/**
	 * applyPageData calls this only while adapter is null and after pageData has been set, so the
	 * adapter receives the accumulated data object.
	 */
	public BaseAdapter createAdapter(AdapterListener<T> adapterListener,
			int itemViewLayoutId) {
		return new PageDataAdapter<T>(HSApplication.getContext(),
				adapterListener, pageData, itemViewLayoutId,
				getColumnWidths());
	}

	/**
	 * applyPageData keeps the first argument as pageData and discards the second, so an override
	 * must fold newPageData into orignalPageData.
	 */
	protected void mergePageData(PageData<T> orignalPageData,
			final PageData<T> newPageData) {
		EntityUtils.mergePageData(orignalPageData, newPageData);
	}

	/**
	 * The order matters: the data is stored or merged first so a new adapter is built on it,
	 * onPageDataUpdated sees only the page that just arrived, and notifyDataSetChanged runs last.
	 */
	private void applyPageData(final PageData<T> newPageData) {
		if (pageData == null) {
			pageData = newPageData;
		} else {
			mergePageData(pageData, newPageData);
		}
		if (adapter == null) {
			adapter = createAdapter(new PageAdapterListener(),
					getItemLayoutId());
			listView.setAdapter(adapter);
		}
		onPageDataUpdated(newPageData);

		adapter.notifyDataSetChanged();
	}

	/**
	 * A call made while another load is running is dropped, not queued. isLoading is cleared only
	 * in onLoadComplete, which receives the pool result through BaseInfoManager's handler.
	 */
	protected void loadPage(final int page) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		TaskExecutors.getShortPool().execute(new Runnable() {

			@Override
			public void run() {
				final IndexedValue<PageData<T>> result = createPageTask(page);
				BaseInfoManager.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						onLoadComplete(result);
					}
				});
			}
		});
	}

	@Override
	public void onLoadStart() {
		messageHandler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	public IndexedValue<PageData<T>> loadData() {
		// Set here as well, so a load-more request that arrives during the first-page load is
		// ignored.
		isLoading = true;
		IndexedValue<PageData<T>> result = createPageTask(getFirstPage());
		messageHandler.removeMessages(1);
		return result;
	}

	@Override
	public boolean onLoadComplete(IndexedValue<PageData<T>> result) {
		boolean isDataAvailable = false;
		// Captured before onRefreshComplete so the failure branch below can tell a pull refresh
		// apart from a failed load-more.
		boolean isRefresh = listView.isRefreshing();
		if (isRefresh) {
			listView.onRefreshComplete();
		}
		isLoading = false;
		boolean isPageAdapter = adapter instanceof PageDataAdapter;
		// Only index 200 counts as success. A null result or any other index leaves the list data
		// as it was.
		if (result != null && result.getIndex() == 200) {
			if (isPageAdapter) {
				PageDataAdapter<T> cacheAdapter = (PageDataAdapter<T>) adapter;
				// Clears the append-empty mark left by an earlier failed load-more.
				cacheAdapter.setAppendEmpty(false);
			}
			PageData<T> newPageData = result.getValue();
			if (newPageData != null) {
				applyPageData(newPageData);
				isDataAvailable = true;

				// The footer shows only for an empty first page. For example, size 0 on page 1
				// shows it, size 0 on page 3 hides it, and any non-empty page hides it.
				boolean showFooter = newPageData.getSize() <= 0
						&& newPageData.getCurPage() <= 1;
				setFooterEnabled(showFooter);
			}

		} else if (!isRefresh) {
			ListView refreshableView = (ListView) listView
					.getRefreshableView();
			// A failed load-more marks the adapter only when the last row is visible. With 20
			// rows, position 19 must be on screen.
			if (refreshableView.getLastVisiblePosition() == refreshableView
					.getCount() - 1) {
				if (isPageAdapter) {
					PageDataAdapter<T> cacheAdapter = (PageDataAdapter<T>) adapter;
					cacheAdapter.setAppendEmpty(true);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// True only when a 200 result carried non-null page data.
		return isDataAvailable;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		showLoading();
	}

	protected abstract IndexedValue<PageData<T>> createPageTask(int pageNo);

	protected abstract int getItemLayoutId();

	public abstract void bindItemView(int position, View itemView,
			ViewGroup parent, T item);

	protected abstract void onPageDataUpdated(PageData<T> pageData);

	class PageAdapterListener implements AdapterListener<T> {

		@Override
		public void onLoadMore() {
			// A subclass that also implements PagingProvider can switch paging off; any other
			// subclass always pages.
			if (PageListFragment.this instanceof PagingProvider && !((PagingProvider) PageListFragment.this).isPagingEnabled()) {
				return;
			}
			// Requests the page after pageData's current one, so curPage 2 leads to a request for
			// page 3.
			int nextPage = pageData.getCurPage() + 1;
			loadPage(nextPage);
		}

		@Override
		public void bindView(int position, View itemView, ViewGroup parent,
				T item) {
			bindItemView(position, itemView, parent, item);
		}
	}

}
