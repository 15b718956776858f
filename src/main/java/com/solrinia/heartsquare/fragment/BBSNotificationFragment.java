/*
 * Lists forum notifications page by page, 20 per request. Tapping one sends a mark-as-read request
 * and opens the related post at once, without waiting for the reply. The title bar's delete action
 * asks for confirmation. It then deletes each loaded notification in turn on a worker thread, and
 * back on the main handler it reloads from page 1. All three flows share the base class's
 * pageData, which the delete loop walks.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.interfaces.SwipeControllable;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.BBSNotification;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.view.BBSMessageView;

import java.lang.reflect.Type;

public class BBSNotificationFragment extends PageListFragment<BBSNotification> implements SwipeControllable {

    public static BaseFragment newInstance() {
        return new BBSNotificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_notification;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.notification, -1);
        setLeftItem(R.drawable.back, null, 0);
        // This delete icon is what triggers onActionItemClick.
        setActionItem(R.drawable.ic_delete_white, null, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Redraws the rows already held when the view is created again, so changes made to loaded
        // items, such as the status set by markAsRead, appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isAppendEmpty() {
        return false;
    }

    @Override
    public void bindViews(TextView tv_title, TextView tv_content) {
        tv_title.setText(R.string.bbs_msg_empty_title);
        tv_content.setText(R.string.bbs_msg_empty_content);
    }

    @Override
    protected void onPageDataUpdated(PageData<BBSNotification> pageData) {

    }

    @Override
    public IndexedValue<PageData<BBSNotification>> createPageTask(int pageIndex) {
        // Requests page pageIndex, 20 items per page. The response is parsed through a Gson
        // TypeToken, so the generic PageData<BBSNotification> type survives erasure.
        return ApiRequests.getForumMessages(20, pageIndex).execute(
                new com.google.gson.reflect.TypeToken<PageData<BBSNotification>>() {
                }.getType());
    }

    @Override
    public void bindItemView(int position, View convertView, ViewGroup parent,
                             final BBSNotification notification) {
        // Only a BBSMessageView gets bound. The click listener is replaced on every bind, so a
        // recycled row always acts on the notification it currently shows.
        if (convertView instanceof BBSMessageView) {
            BBSMessageView mv = (BBSMessageView) convertView;
            mv.setNotification(notification);
            mv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // markAsRead is asynchronous, so the detail screen opens before the server
                    // replies.
                    markAsRead(notification);
                    delegate.startFragment(BBSDetailFragment.newInstanceByIds(notification.getPostId(),
                            notification.getId()));
                }
            });
        }
    }

    /**
     * On a 200 reply, only the local object is marked with status 1. Any other status shows the
     * error built from the response.
     */
    private void markAsRead(final BBSNotification notification) {
        ApiRequests.putForumMessage(notification.getId()).execute(ErrorResponse.class, null,
                new ResultCallback<ErrorResponse>() {

                    @Override
                    public void onResult(int statusCode, ErrorResponse ret, Object ext) {
                        if (statusCode == 200) {
                            notification.setStatus(1);
                        } else {
                            ErrorHelper.showError(statusCode, ret);
                        }
                    }
                });
    }

    @Override
    public void onActionItemClick() {
        // With nothing loaded, a tip replaces the confirmation dialog, so no delete requests are
        // sent.
        if (pageData == null || pageData.isEmpty()) {
            ToastUtils.show(R.string.notification_delete_tips);
            return;
        }
        DialogUtils.showDialogRes(getActivity(), R.string.are_you_sure, 0, R.string.yes, R.string.no,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositive() {
                        deleteAllNotifications();
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    /**
     * Deletes only the notifications in the currently loaded pageData, sending one request after
     * another on a short-pool thread. Afterwards the main-thread handler dismisses the loading
     * dialog and reloads page 1, whatever each request returned.
     */
    private void deleteAllNotifications() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                for (BBSNotification notification : pageData.getData()) {
                    deleteNotification(notification);
                }
                BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismissLoading();
                        loadPage(1);
                    }
                });
            }
        });
    }

    private void deleteNotification(BBSNotification notification) {
        // Runs on a worker thread; the result is not used, the list is reloaded afterwards
        IndexedValue indexedRet = ApiRequests.deleteForumMessage(notification.getId()).execute((Type) null);
        if (indexedRet != null && indexedRet.getIndex() == 200) {
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_bbs_detail;
    }

    @Override
    protected String getPageName() {
        return "BBSNotificationFragment";
    }
}
