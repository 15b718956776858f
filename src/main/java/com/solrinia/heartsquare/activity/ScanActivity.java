/*
 * Barcode scanner screen built on BarcodeActivity, which supplies the viewfinder and preview views
 * through the getters here and calls onBarcodeScanned on a hit. A scanned code, or text entered in
 * the manual-input dialog, is both passed through returnResult. That method puts the value into
 * "zxing_result", sets RESULT_OK and finishes. Because it does not extend BaseActivity, it repeats
 * the ActivityManager and analytics lifecycle calls itself, and it also registers with
 * MessageManager.
 */
package com.solrinia.heartsquare.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.hyphenate.chat.Message;
import com.solrinia.core.util.ActivityManager;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.util.AudioManager;
import com.solrinia.heartsquare.util.MainThreadUtils;
import com.solrinia.heartsquare.view.MeterSnInputDialog;
import com.solrinia.message.MessageManager;
import com.solrinia.message.callback.MessageReceiver;

import java.util.List;

import me.yourbay.barcoder.BarcodeActivity;
import me.yourbay.barcoder.barcode.ViewfinderView;

public class ScanActivity extends BarcodeActivity implements View.OnClickListener, MessageReceiver {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCurrentActivity(this);
        com.umeng.analytics.MobclickAgent.onResume(this);

        // Registration happens on resume, while the matching unregister happens in onDestroy.
        MessageManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.getInstance().clearCurrentActivity(this);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        MessageManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Forces fullscreen and portrait, inflates the scanner layout and wires the three text buttons
     * to onClick.
     */
    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scanner);

        findViewById(R.id.tv_contact).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_input).setOnClickListener(this);
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return findViewById(R.id.viewfinder_view);
    }

    @Override
    public SurfaceView getPreviewView() {
        return findViewById(R.id.preview_view);
    }

    @Override
    public void onBarcodeScanned(Result barcodeResult, Bitmap barcode) {
        // A result without a bitmap is ignored: no beep, no preview image and no return.
        if (barcode != null) {
            // Sound beep code
            AudioManager.getInstance().playResource(this, R.raw.beep);
            ((ImageView) findViewById(R.id.barcode_image_view)).setImageBitmap(barcode);
            Logger.info("ScanActivity", "result:" + barcodeResult.getText());

            returnResult(barcodeResult.getText());
        }
    }

    /**
     * Reuses the launching intent as the result data, so any extras the caller put in are returned
     * alongside "zxing_result".
     */
    private void returnResult(String result) {
        Intent intent = getIntent();
        intent.putExtra("zxing_result", result);
        setResult(RESULT_OK, intent);

        finish();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_input) {
            showInputDialog();

        } else if (id == R.id.tv_back) {
            finish();

        } else if (id == R.id.tv_contact) {
            CustomChatActivity.start(this);
        }
    }

    /**
     * Created on first use and reused afterwards, so the listener bound to returnResult is set
     * only once.
     */
    private MeterSnInputDialog dialog;
    private void showInputDialog() {
        if(dialog == null) {
            dialog = new MeterSnInputDialog(this, new SelectionListener<String>() {
                @Override
                public void onSelected(String item) {
                    returnResult(item);
                }
            });
        }
        dialog.show();
    }

    @Override
    public boolean isReceivingMessages() {
        // Reports that it accepts messages, but onMessagesReceived does nothing with them.
        return true;
    }

    @Override
    public void onMessagesReceived(List<Message> messages) {

    }

    @Override
    protected void onCameraPermissionDenied() {
        // Shows a string resource to tell the user that the camera cannot be used.
        MainThreadUtils.showForActivity(R.string.no_camera_permission);
    }
}
