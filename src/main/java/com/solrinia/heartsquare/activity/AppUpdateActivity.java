package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinia.core.request.ProgressListener;
import com.solrinia.core.update.AppUpdateInfo;
import com.solrinia.core.update.AppUpdateManager;
import com.solrinia.core.util.FileUtils;
import com.solrinia.core.util.PackageUtils;
import com.solrinia.heartsquare.R;

/**
 * The forced update: the new version, its size and notes, and a button that downloads and installs
 * it with the progress shown. There is no way past it into the app; back leaves the app.
 */
public class AppUpdateActivity extends Activity implements View.OnClickListener,
        AppUpdateManager.DownloadCallback, ProgressListener {

    private static final String EXTRA_UPDATE_INFO = "update_info";

    private AppUpdateInfo updateInfo;

    private TextView downloadButton;

    private ProgressBar progressBar;

    public static void launch(Activity activity, AppUpdateInfo updateInfo) {
        Intent intent = new Intent(activity, AppUpdateActivity.class);
        intent.putExtra(EXTRA_UPDATE_INFO, updateInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        updateInfo = getIntent().getParcelableExtra(EXTRA_UPDATE_INFO);

        ((TextView) findViewById(R.id.tv_version_name)).setText(
                getString(R.string.app_update_version, updateInfo.getVersionName()));
        ((TextView) findViewById(R.id.tv_apk_size)).setText(getString(R.string.app_update_apk_size,
                FileUtils.formatFileSize(updateInfo.getSize())));
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(updateInfo.getUpdateDesc())) {
            descView.setText(getString(R.string.app_update_desc, updateInfo.getUpdateDesc()));
        } else {
            descView.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        downloadButton = (TextView) findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        downloadButton.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        AppUpdateManager.getInstance().downloadApk(updateInfo, this, this);
    }

    @Override
    public void onProgress(long bytesRead, long total, Object tag) {
        final int percent = total > 0 ? (int) (bytesRead * 100 / total) : 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
            }
        });
    }

    /**
     * path is null when the download failed or did not match; the button then tries again.
     */
    @Override
    public void onDownloaded(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                downloadButton.setEnabled(true);
                if (path != null) {
                    PackageUtils.installApk(AppUpdateActivity.this, path);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
