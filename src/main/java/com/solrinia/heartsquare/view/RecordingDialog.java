/*
 * An audio recording dialog. The controller button starts or stops recording through the shared
 * AudioManager into a file in the storage dir, and AudioManager reports back through the
 * RecordListener callbacks. onRecordStarted stores the start time and starts a timer that redraws
 * about every 20 ms through the handler. onRecordStopped works out the file path and duration,
 * reports them, stops the timer and posts the message that closes the dialog. The recording flag
 * is changed only by these callbacks and that message, not by the button itself.
 */
package com.solrinia.heartsquare.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.util.FileUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.AudioManager;
import com.solrinia.heartsquare.util.AudioRecordPlayer;
import com.solrinia.heartsquare.util.MainThreadUtils;

import java.io.File;

@SuppressLint("HandlerLeak")
public class RecordingDialog extends BaseDialog implements View.OnClickListener, AudioRecordPlayer.RecordListener{
    /**
     * 30 minutes in milliseconds (1,800,000). It is given to AudioManager as the cap and compared
     * against currTime in onRecordStopped.
     */
    private final int maxDuration = 30 * 60 * 1000;
    private boolean recording = false;
    private String filePath;
    private OnRecordFinishedListener listener;

    private long startTime;

    private TextView titleText, timerText, doneText;
    private ImageView controllerButton, closeButton;

    public RecordingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View content) {
        super.onContentViewCreated(content);
        titleText = (TextView) content.findViewById(R.id.tv_title);
        timerText = (TextView) content.findViewById(R.id.tv_timer);
        doneText = (TextView) content.findViewById(R.id.tv_done);
        controllerButton = (ImageView) content.findViewById(R.id.iv_controller);
        closeButton = (ImageView) content.findViewById(R.id.iv_close);

        controllerButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        timerText.setText(R.string.recore_start_time);
        titleText.setTextColor(0xFF908F8F);
        titleText.setText(R.string.press_to_start_recording);
        doneText.setVisibility(View.GONE);
        // The file is named by the current time in milliseconds, taken once here, so every start
        // within this dialog writes to the same path.
        filePath = FileUtils.getStorageDir() + File.separator + System.currentTimeMillis();

        // The cap and this dialog as listener are set on the shared AudioManager before any
        // recording can start.
        AudioManager.getInstance().setMaxDuration(maxDuration);
        AudioManager.getInstance().setRecordListener(this);
    }

    public void setOnRecordFinishedListener(OnRecordFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_controller) {
            toggleRecording();
        } else if (id == R.id.iv_close) {
            // While recording, close stops with "error_stop"; onRecordStopped then deletes the
            // file, reports an empty path and posts the closing message. When idle, close just
            // dismisses.
            if (recording) {
                AudioManager.getInstance().stopRecording("error_stop");
            } else {
                dismiss();
            }
        }
    }

    private void toggleRecording() {
        try {
            if (recording) {
                AudioManager.getInstance().stopRecording("user_stop");
            } else {
                // The title switches to the recording look before starting and goes back to the
                // idle look if startRecording returns false.
                titleText.setTextColor(0xFFFFFFFF);
                titleText.setText(R.string.recording);
                if (!AudioManager.getInstance().startRecording(filePath)) {
                    titleText.setTextColor(0xFF908F8F);
                    titleText.setText(R.string.press_to_start_recording);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getElapsedMillis() {
        // The int cast holds for the 30-minute cap, about 1.8 million ms.
        return (int) (System.currentTimeMillis() - startTime);
    }

    /**
     * Returns "mm:ss" once at least a minute has passed, otherwise "ss.hh" with hundredths; hours
     * are computed but appear in neither result. For example, 83,456 ms gives minute 1 and second
     * 23, so "01:23"; 5,432 ms gives second 5 and mill 43, so "05.43".
     */
    private String formatDuration(int millis) {
        long hour = millis / (3600 * 1000);
        long minute = (millis - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (millis - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        if (second >= 60) {
            second %= 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute %= 60;
            hour += minute / 60;
        }

        StringBuffer sb = new StringBuffer();
        StringBuffer sbMinite = new StringBuffer();
        StringBuffer sbSeconds = new StringBuffer();
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append(hour);
        }
        if (minute < 10) {
            sbMinite.append("0").append(minute);
        } else {
            sbMinite.append(minute);
        }
        if (second < 10) {
            sbSeconds.append("0").append(second);
        } else {
            sbSeconds.append(second);
        }
        if (minute > 0) {
            return sbMinite.append(':').toString() + sbSeconds.toString();
        } else {
            // hundredths of a second
            int mill = (millis % 1000) / 10;
            sbSeconds.append('.');
            // A one-digit hundredths value gets a leading zero, so 7 becomes "07".
            if (mill < 10) {
                sbSeconds.append("0");
            }
            return sbSeconds.append(mill).toString();
        }
    }

    public boolean isRecording() {
        return recording;
    }


    /**
     * Message 1 redraws the timer and reposts itself every 20 ms until it is removed. Message 2
     * switches to the done look, clears the recording flag and dismisses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                timerText.setText(formatDuration(getElapsedMillis()));
                sendEmptyMessageDelayed(1, 20);
            } else if(msg.what == 2){
                timerText.setVisibility(View.INVISIBLE);
                controllerButton.setVisibility(View.INVISIBLE);
                doneText.setVisibility(View.VISIBLE);
                recording = false;
                dismiss();
            }
        }
    };

    @Override
    public void onRecordStarted(long startTime) {
        this.startTime = startTime;
        recording = true;
        handler.sendEmptyMessage(1);
    }


    @Override
    public void onRecordStopped(String type, long currTime) {
        // The listener hears about every stop. It gets the path and duration for a kept file, or
        // an empty path and 0 when the file is missing, empty, or stopped with "error_stop".
        if (listener != null) {
            String path = "";
            int duration = 0;
            File file = new File(filePath);
            if (file.exists()) {
                if (!TextUtils.equals(type, "error_stop")) {
                    // An empty file after a normal stop is taken as a sign that recording
                    // permission is missing: a message is shown and the file is removed.
                    if (file.length() <= 0) {
                        MainThreadUtils.showForActivity(R.string.no_record_audio_permission);
                        file.delete();
                    } else {
                        // When currTime equals the cap exactly, the cap itself is the duration;
                        // otherwise the duration is currTime minus startTime, so 940,000 to
                        // 1,000,000 gives 60,000 ms.
                        duration = currTime == this.maxDuration ? maxDuration : (int) (currTime - startTime);
                        path = filePath;
                    }
                } else {
                    file.delete();
                }
            }
            listener.onRecordFinished(path, duration);
        }
        // The repeating timer message is removed first, so the display stops updating before
        // message 2 shows the done state.
        handler.removeMessages(1);
        handler.sendEmptyMessage(2);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_recording;
    }

    public interface OnRecordFinishedListener {
        public void onRecordFinished(String filePath, int duration);
    }
}
