/*
 * Shows a voice-message bubble with an icon and a duration label, inflated from a layout. Audio
 * comes either from a local path (setVoicePath) or from an id fetched through thumbnailRequest
 * (setVoiceId). Both paths end in onResult, which ignores results tagged for a stale source.
 * onResult records loadState, shows the duration, sizes the bubble by length and notifies the
 * listener. A load starts only for a new source or after a failure.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.util.AudioManager;
import com.solrinia.heartsquare.util.FileUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;

public class ImageVoiceView extends FrameLayout implements ResultCallback<String> {

    /**
     * Computed once when the class loads, in pixels: the screen width minus 100.
     */
    private static final int maxWidth = ContextUtils.getScreenWidth() - 100;

    private DownloadCompleteListener downloadListener;

    private Context context;

    private View rootLayout;

    private ImageView voiceImage;

    private TextView durationText;

    /**
     * Key of the current source, either an id or a local path; onResult drops results whose tag
     * differs from it.
     */
    private String voiceId;

    private ApiRequest voiceRequest;
    private int loadState;//0未加载,1加载中,2加载完成,3加载失败

    public interface DownloadCompleteListener {
        void onDownloadComplete(int state, String downloadFilePath, String downloadUrl);
    }

    public void setDownloadComplete(DownloadCompleteListener listener) {
        this.downloadListener = listener;
    }

    public ImageVoiceView(Context context) {
        this(context, null);
    }

    public ImageVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_voice_image, this);
        rootLayout = findViewById(R.id.ll_root);
        voiceImage = (ImageView) findViewById(R.id.iv_voice);
        durationText = (TextView) findViewById(R.id.tv_duration);
    }

    public ImageView getIVoice() {
        return voiceImage;
    }

    public void setVoicePath(String voicePath) {
        if (TextUtils.isEmpty(voicePath)) return;

        // Re-requests when the path differs from the current source or the last load failed;
        // loadVoice acts only if the file exists.
        if (!TextUtils.equals(voiceId, voicePath) || loadState == 3) {
            loadState = 1;
            loadVoice(voicePath);
        }
    }

    public void setVoiceId(String voiceId) {
        if (!TextUtils.equals(voiceId, this.voiceId) || loadState == 3) {
            this.voiceId = voiceId;
            loadState = 1;

            voiceRequest = ApiRequests.thumbnailRequest(voiceId);
            // voiceId is the tag, so onResult can match the response to the current source.
            voiceRequest.execute(null, voiceId, this);
        }
    }

    public void setPlaying(boolean isPlaying) {
        ViewUtil.playDrawableAnimation(voiceImage, isPlaying, null);
    }

    private void loadVoice(String voicePath) {
        if (FileUtils.fileExists(voicePath)) {
            voiceId = voicePath;
            // A local file is reported as success immediately, using the path as both the result
            // and the tag.
            onResult(200, voicePath, voicePath);
        }
    }

    @Override
    public void onResult(int code, String result, Object tag) {

        if (!tag.equals(voiceId)) return;

        if (200 == code) {
            loadState = 2;
            showDuration(result);
        } else {
            loadState = 3;
        }

        // Passes state 2 or 3, the result string as the file path and the tag as the URL.
        if (downloadListener != null)
            downloadListener.onDownloadComplete(loadState, result, String.valueOf(tag));

        // A 401 also reports a token error to UserManager, after the listener runs.
        if (code == 401)
            UserManager.getInstance().onTokenError();
    }

    private void showDuration(String path) {
        if (FileUtils.fileExists(path)) {
            AudioManager audioManager = AudioManager.getInstance();
            // The duration is in milliseconds; the callers below use whole seconds.
            int duration = audioManager.getAudioDuration(path);
            durationText.setText(formatDuration(duration / 1000));
            updateWidth(duration / 1000);
        }
    }

    /**
     * Clamps to 1 to 1800 seconds, so 1799 also shows as 1800. Examples: 5 gives "5'", 75 gives
     * "01:15'" and 1800 gives "30:00'".
     */
    private String formatDuration(int seconds) {
        if (seconds < 1) {
            seconds = 1;
        }

        if (seconds >= 1799) {
            seconds = 1800;
        }
        StringBuilder builder = new StringBuilder();
        int minutes = seconds / 60;

        if (minutes > 0) {
            if (minutes < 10) builder.append("0");
            builder.append(minutes).append(":");
        }

        int secs = seconds % 60;
        if (minutes > 0 && secs < 10) builder.append("0");

        return builder.append(secs).append("'").toString();
    }

    private void updateWidth(int duration) {
        int width;

        // Up to 20 s the width grows linearly from 80dp to 160dp, e.g. 10 s gives 120dp. Beyond
        // that it is 130dp plus 1.5dp per second, e.g. 40 s gives 190dp, capped at maxWidth in
        // pixels.
        if (duration <= 20) {
            width = ViewUtil.dpToPx((int) (80 + 80 * duration / 20.0));
        } else {
            width = ViewUtil.dpToPx((int) (130 + 1.5 * duration));
            if (width > maxWidth) {
                width = maxWidth;
            }
        }

        // Fresh FrameLayout params replace the root's existing ones.
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);


    }
}
