/*
 * Shows an update prompt built from an AppUpdateInfo and passes the user's choices to an
 * ActionListener. The constructor sizes the window, inflates the layout, wires the buttons and the
 * checkbox, then fills in the texts. When the info reports a forced update, the back key can't
 * cancel the dialog, and the cancel button and checkbox are hidden, so only the OK button is left.
 * setListener must be called before any click, back press or checkbox change, because every
 * handler calls the listener without a null check.
 */
package com.solrinia.core.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrinia.core.R;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.FileUtils;
import com.solrinia.core.util.ViewUtils;

public class AppUpdateDialog extends Dialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private AppUpdateInfo updateInfo;
    private CheckBox checkBox;
    private View okButton;
    private View cancelButton;
    private TextView apkSizeView;
    private TextView versionNameView;
    private TextView descriptionView;
    private ActionListener listener;

    public AppUpdateDialog(Context context, AppUpdateInfo updateInfo) {
        super(context, R.style.update_custom_dialog);
        this.updateInfo = updateInfo;
        // The window takes 80% of the screen width; for example, a 1080 px screen gives 864 px,
        // and the height wraps the content.
        int width = (int) (ContextUtils.getScreenWidth() * 0.8);
        initViews(width);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private void initViews(int width) {
        // A forced update makes the dialog uncancellable by the back key; touching outside never
        // dismisses it in either mode.
        this.setCancelable(!updateInfo.isForceUpdate());
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.app_update_dialog);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        descriptionView = (TextView) findViewById(R.id.umeng_update_content);
        checkBox = (CheckBox) findViewById(R.id.umeng_update_id_check);
        okButton = findViewById(R.id.umeng_update_id_ok);
        cancelButton = findViewById(R.id.umeng_update_id_cancel);
        apkSizeView = (TextView) findViewById(R.id.tv_apk_size);
        versionNameView = (TextView) findViewById(R.id.tv_version_name);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);

        bindData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With setCancelable(false) the super call does not cancel a forced dialog, so onCancel is
        // reported only for an optional update.
        if (!updateInfo.isForceUpdate()) {
            listener.onCancel();
        }
    }

    private void bindData() {
        Context context = getContext();
        apkSizeView.setText(context.getString(R.string.app_update_apk_size,
                FileUtils.formatFileSize(updateInfo.getSize())));
        versionNameView.setText(context.getString(R.string.app_update_version,
                updateInfo.getVersionName()));

        String desc = updateInfo.getUpdateDesc();
        if (!TextUtils.isEmpty(desc)) {
            descriptionView.setText(context.getString(
                    R.string.app_update_desc, desc));
        } else {
            ViewUtils.setVisibility(descriptionView, View.GONE);
        }

        // Hiding cancel and the ignore checkbox leaves the user no way to skip a forced update
        // from this dialog.
        if (updateInfo.isForceUpdate()) {
            ViewUtils.setVisibility(cancelButton, View.GONE);
            ViewUtils.setVisibility(checkBox, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // In forced mode dismiss is skipped, so the prompt stays open after OK is pressed.
        if (!updateInfo.isForceUpdate()) {
            dismiss();
        }

        if (v == okButton) {
            listener.onUpdate(updateInfo);
        } else if (v == cancelButton) {
            listener.onCancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == checkBox) {
            // The ignore choice is keyed by the package MD5, so it applies only to that one build.
            listener.onIgnoreChanged(updateInfo.getMd5(), isChecked);
        }
    }

    public interface ActionListener {

        void onUpdate(AppUpdateInfo updateInfo);

        void onCancel();

        void onIgnoreChanged(String md5, boolean ignore);
    }

}
