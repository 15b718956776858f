/*
 * Shows the current user's avatar and full name and lets the user change both. Tapping the name
 * opens an edit screen. Tapping the avatar opens a media picker whose result either starts the
 * camera or goes to CropActivity, and the cropped path is uploaded with putAvatar. This chain runs
 * through onActivityResult, and pendingImagePath holds the camera file between the capture request
 * and its result. Both fields are re-read from UserManager in onResume, so changes made on other
 * screens show up on return.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.FileUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.CropActivity;
import com.solrinia.heartsquare.activity.MediaExplorerActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CameraUtil;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.ImageViewEx;
import com.solrinia.heartsquare.view.LabelLayout;

import java.io.File;

public class SetHeadIconAndNameFragment extends BaseTitleFragment implements View.OnClickListener {

    private LabelLayout nameLabel;

    private ImageViewEx avatarView;
    /**
     * Absolute path of the file the camera is asked to write. It is set in openCamera, read when
     * the capture result arrives and cleared after an upload response.
     */
    private String pendingImagePath;


    public static SetHeadIconAndNameFragment newInstance() {
        return new SetHeadIconAndNameFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_headicon_and_name;
    }


    @Override
    protected String getPageName() {
        return "SetHeadIconAndNameFragment";
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.text_personal_info, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing here rather than only in onInitView picks up a name saved on the edit screen.
        refreshAvatar();
        refreshUserName();
    }

    @Override
    protected void onInitView(View containerView) {
        super.onInitView(containerView);

        nameLabel = (LabelLayout) containerView.findViewById(R.id.ll_name);
        LinearLayout avatarLayout = (LinearLayout) containerView.findViewById(R.id.ll_avater);
        avatarView = (ImageViewEx) containerView.findViewById(R.id.iv_avater);

        nameLabel.setRightTextSize(16.0F);

        nameLabel.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);

    }

    private void openCamera() {
        Activity activity = getActivity();
        File tempDir = FileUtils.getTempDir();
        // With no temp directory there is nowhere for the photo, so a toast is shown and the
        // camera is not started.
        if (tempDir == null) {
            ToastUtils.show(R.string.storage_error);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();

        // The millisecond timestamp gives each capture its own file name within the temp
        // directory.
        File newFile = new File(tempDir.getAbsolutePath(), currentTimeMillis + ".jpg");
        pendingImagePath = newFile.getAbsolutePath();
        CameraUtil.takePhoto(activity, pendingImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() == null)
            return;

        if (resultCode == Activity.RESULT_OK) {
            // Result 10090 carries a "path" extra. The literal "camera" starts a new photo; any
            // other value is treated as an image path and sent to the cropper.
            if (requestCode == 10090) {
                String path = data.getStringExtra("path");
                if ("camera".equals(path)) {
                    openCamera();
                } else {
                    openCropper(path);
                }
            } else if (requestCode == CameraUtil.REQUEST_CAPTURE) {
                // The crop uses the path saved in openCamera, not anything read from the result
                // intent.
                openCropper(pendingImagePath);
            } else if (requestCode == 6709) {
                // 6709 is the request code openCropper starts CropActivity with; its "path" extra
                // is the cropped image to upload.
                uploadAvatar(data.getStringExtra("path"));
            }
        }
    }


    private void refreshUserName() {
        String fullName = UserManager.getInstance().getUser().getFullName();
        if (!TextUtils.isEmpty(fullName)) {
            nameLabel.setRightText(fullName);
        } else {
            // An empty name shows a prompt in the hint color instead.
            nameLabel.setRightText(getString(R.string.click_to_set_username));
            nameLabel.setRightTextColor(getResources().getColor(R.color.hint_color));
        }
    }

    private void refreshAvatar() {
        String avatorId = UserManager.getInstance().getUser().getAvatar();
        // An empty avatar id leaves the current image in place rather than clearing it.
        if (!TextUtils.isEmpty(avatorId)) {
            avatarView.setImageId(avatorId);
        }
    }

    private void uploadAvatar(String path) {
        // A null or empty cropped path skips both the upload and the loading dialog.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putAvatar(path).execute(UserInfo.class, null, new ResultCallback<UserInfo>() {

            @Override
            public void onResult(int code, UserInfo info, Object others) {
                // Every response dismisses the dialog and clears the pending path; only a 200
                // replaces the stored user and redraws the avatar.
                LoadingDialogUtils.dismissLoading();
                pendingImagePath = null;
                if (code == 200) {
                    UserManager.getInstance().setUser(info);
                    refreshAvatar();
                } else {
                    ToastUtils.show(R.string.save_fail);
                }
            }
        });
    }

    private void openCropper(String path) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("path", path);
        // Started from the activity with 6709, the code onActivityResult matches to upload the
        // crop.
        activity.startActivityForResult(intent, 6709);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_name:
                MoreSelectActivity.startDetail(getActivity(), EditTextSettingsFragment.NAME_LABEL);
                break;

            case R.id.ll_avater:
                // Opens the picker whose result arrives in onActivityResult and starts the
                // camera-or-crop chain.
                MediaExplorerActivity.start(getActivity());
                AnalyticsHelper.onEvent(getActivity(), "Avatar_Upload");
                break;
            default:
                break;
        }
    }
}
